/*
 * Supplies a section id to ChannelsViewModel when a ViewModelProvider creates it.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class ChannelsViewModelFactory(val sectionId: Int) : ViewModelProvider.Factory {

    /**
     * Any other requested class is sent back through create as ChannelsViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == ChannelsViewModel::class.java)
            return ChannelsViewModel(sectionId) as T
        else
            return create(ChannelsViewModel::class.java) as T
    }
}
