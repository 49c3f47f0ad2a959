/*
 * Lets a ViewModelProvider build a SectionViewModel, which takes no constructor arguments.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class SectionViewModelFactory: ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass == SectionViewModel::class.java){
            return SectionViewModel() as T
        }

        // Other classes recurse with SectionViewModel's class, giving the same model.
        return create(SectionViewModel::class.java) as T
    }
}
