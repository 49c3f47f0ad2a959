/*
 * Builds ChannelScheduleViewModel instances with the schedule arguments given to the factory, so a
 * ViewModelProvider can create them with constructor parameters.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class ChannelScheduleViewModelFactory(
        val productId: Int,
        val day: String? = null,
        val shiftDay: Int? = null,
        val onlyFutureItems: Boolean? = null
) : ViewModelProvider.Factory {

    /**
     * Any requested class other than ChannelScheduleViewModel reaches the else branch, which calls
     * create again with ChannelScheduleViewModel, so a ChannelScheduleViewModel is returned and
     * cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == ChannelScheduleViewModel::class.java)
            return ChannelScheduleViewModel(productId, day, shiftDay, onlyFutureItems) as T
        else
            return create(ChannelScheduleViewModel::class.java) as T
    }
}
