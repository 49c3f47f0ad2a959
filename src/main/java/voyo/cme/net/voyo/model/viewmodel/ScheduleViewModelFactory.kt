/*
 * Lets a ViewModelProvider build a ScheduleViewModel from the product id list held here.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class ScheduleViewModelFactory(val products: List<Int>) : ViewModelProvider.Factory{

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if(modelClass == ScheduleViewModel::class.java){
            return ScheduleViewModel(products) as T
        }

        // Other classes recurse with ScheduleViewModel's class, giving the same model.
        return create(ScheduleViewModel::class.java) as T
    }

}
