/*
 * Gives ChildrenViewModel its parentId when a ViewModelProvider creates it.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class ChildrenViewModelFactory(val parentId: Int) : ViewModelProvider.Factory {

    /**
     * Any other requested class is sent back through create as ChildrenViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == ChildrenViewModel::class.java)
            return ChildrenViewModel(parentId) as T
        else
            return create(ChildrenViewModel::class.java) as T
    }
}
