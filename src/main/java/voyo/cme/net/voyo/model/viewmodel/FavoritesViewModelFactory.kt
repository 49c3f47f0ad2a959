/*
 * Creates FavoritesViewModel, which needs no arguments, for a ViewModelProvider.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class FavoritesViewModelFactory() : ViewModelProvider.Factory {

    /**
     * Any other requested class is sent back through create as FavoritesViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == FavoritesViewModel::class.java)
            return FavoritesViewModel() as T
        else
            return create(FavoritesViewModel::class.java) as T
    }
}
