/*
 * Keeps a list of menu items in LiveData, which GetMasterMenuCallback sets after a menu request.
 */
package com.renvovia.voyo.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renvovia.voyo.globalapp
import com.renvovia.voyo.utils.classes.master.MenuItemType

class BrowseViewModel : ViewModel() {
    var globalApp: globalapp? = null

    val menuItems: MutableLiveData<List<MenuItemType>> = MutableLiveData()
}
