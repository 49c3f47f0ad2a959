/*
 * On the websocket logout broadcast, shows a snackbar saying the device was removed, then logs out
 * through the application object after one second on a one-shot Timer. Nothing happens if the
 * activity is already destroyed.
 */
package com.renvovia.voyo.modules.websocket

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.renvovia.voyo.globalapp
import com.renvovia.voyo.utils.helpers.SnackbarHelper

import java.util.Timer
import java.util.TimerTask

import net.zenvatra.voyo.cmebg.R

class OnWebSocketReceiverLogOut(private val activity: Activity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.equals("on_websocket_logout_action")) {
            val mGlobalapp = context.applicationContext as globalapp
            if (activity.isDestroyed) return
            SnackbarHelper.showSnackbar(activity, R.string.device_removed_snackbar_text)
            // logOut runs on the Timer's own background thread after 1000 ms, not on the main
            // thread.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    mGlobalapp.logOut(activity)
                    // The task runs once, so its Timer's thread is ended here.
                    timer.cancel()
                }
            }, 1000)
        }
    }
}
