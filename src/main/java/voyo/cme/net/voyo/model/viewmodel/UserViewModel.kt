/*
 * Loads the user and their subscriptions for a session, reusing the result until the session
 * changes.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import timber.log.Timber

import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource

class UserViewModel(session: String): ViewModel(){

    /**
     * The first load starts when the model is created.
     */
    var userInfo: LiveData<Resource<List<BaseResponse>?>> = VoyoService.INSTANCE.voyoRepository.loadUserAndSubscriptions(session)
    var session: String = session

    fun loadUser(newSession: String): LiveData<Resource<List<BaseResponse>?>> {
        Timber.d("UserViewModel %s %s", newSession, this.session)
        // A new session starts a fresh load and is stored, while the same one reuses the existing
        // LiveData.
        if (newSession != this.session){
            userInfo = VoyoService.INSTANCE.voyoRepository.loadUserAndSubscriptions(newSession)
            this.session = newSession
        }
        return userInfo
    }
}
