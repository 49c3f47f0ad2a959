/*
 * Creates HomeViewModel, which needs no arguments, for a ViewModelProvider.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class HomeViewModelFactory : ViewModelProvider.Factory {

    /**
     * Any other requested class is sent back through create as HomeViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == HomeViewModel::class.java)
            return HomeViewModel() as T
        else
            return create(HomeViewModel::class.java) as T
    }
}
