/*
 * Forwards the websocket login broadcast to the activity by calling onWebSocketLogin(true), only
 * when that activity is a LoginActivity that is not destroyed. Any other action or activity is
 * ignored.
 */
package com.renvovia.voyo.modules.websocket

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.renvovia.voyo.activities.LoginActivity

class OnWebSocketReceiverLogin(private val activity: Activity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.equals("on_websocket_login_action")) {
            if (activity is LoginActivity) {
                if (activity.isDestroyed) return
                activity.onWebSocketLogin(true)
            }
        }
    }
}
