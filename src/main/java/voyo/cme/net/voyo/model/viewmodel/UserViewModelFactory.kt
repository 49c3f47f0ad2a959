/*
 * Lets a ViewModelProvider build a UserViewModel for the session string held here.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class UserViewModelFactory(val session: String): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass == UserViewModel::class.java) {
            return UserViewModel(session) as T
        }
        // Other classes recurse with UserViewModel's class.
        return create(UserViewModel::class.java) as T
    }
}
