/*
 * Creating the helper registers a receiver for the websocket logout action on the activity's
 * LocalBroadcastManager. That registration stays active until unregisterLogoutReceiver removes the
 * same receiver from the same manager.
 */
package com.renvovia.voyo.modules.websocket

import android.app.Activity
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class BroadcastHelper(internal val activity: Activity) {

    private lateinit var loginReceiver: OnWebSocketReceiverLogin
    private lateinit var logoutReceiver: OnWebSocketReceiverLogOut
    private lateinit var localBroadcastManager: LocalBroadcastManager

    init {
        localBroadcastManager = LocalBroadcastManager.getInstance(activity)
        //registers broadcast receiver that listens for the websocket logout action
        logoutReceiver = OnWebSocketReceiverLogOut(activity)
        localBroadcastManager.registerReceiver(logoutReceiver, IntentFilter("on_websocket_logout_action"))
    }

    fun unregisterLogoutReceiver() {
        localBroadcastManager.unregisterReceiver(logoutReceiver)
    }
}
