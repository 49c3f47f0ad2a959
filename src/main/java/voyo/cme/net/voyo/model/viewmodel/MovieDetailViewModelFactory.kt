/*
 * Lets a ViewModelProvider build a MovieDetailViewModel, whose constructor needs the product id
 * held here.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class MovieDetailViewModelFactory(val productId: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass == MovieDetailViewModel::class.java) {
            return MovieDetailViewModel(productId) as T
        }

        // Any other class is answered by recursing with MovieDetailViewModel's class.
        return create(MovieDetailViewModel::class.java) as T
    }
}
