/*
 * Lets a ViewModelProvider build a RelatedProductsViewModel with the product and section ids this
 * factory holds.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class RelatedProductsModelFactory(val productId: Int, val sectionId: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass == RelatedProductsViewModel::class.java){
            return RelatedProductsViewModel(productId, sectionId) as T
        }
        // Other classes recurse with RelatedProductsViewModel's class, giving the same model.
        return create(RelatedProductsViewModel::class.java) as T
    }
}
