/*
 * Derives device identifiers from stored preferences and build information.
 */
package voyo.cme.net.voyo.util

import android.annotation.SuppressLint
import android.os.Build

import java.util.UUID

import voyo.cme.net.voyo.VoyoApplication

class Profile {

    companion object {

        /**
         * Generates a random UUID the first time the stored id is empty and saves it, so later
         * reads return the same id.
         */
        val deviceId: String
            get() {

                val prefs = VoyoApplication.prefs

                var deviceId = prefs?.deviceId

                if (deviceId == "") {
                    deviceId = UUID.randomUUID().toString()
                    VoyoApplication.prefs?.deviceId = deviceId
                }

                return deviceId!!
            }

        val deviceHash: String
            @SuppressLint("DefaultLocale")
            get() {

                val manufacturer = Build.MANUFACTURER.replace("\\s", "")
                val model = Build.MODEL.replace("\\s", "")
                val username = VoyoApplication.username?.replace("\\s", "")

                // Joins manufacturer, model, device id and username with underscores; a null
                // username prints as null.
                return String.format("%s_%s_%s_%s", manufacturer, model, deviceId, username)
            }
    }
}
