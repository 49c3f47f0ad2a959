/*
 * Schedules onRefresh for the start of the next whole minute.
 */
package voyo.cme.net.voyo.util

import java.util.Calendar
import java.util.Date

class MinuteRefreshHandler(onRefresh: () -> Unit) : AbstractRefreshHandler(onRefresh) {

    fun prepareRefresh(serverTimeDate: Date?) {

        val lastCal = Calendar.getInstance().apply {
            // When the server time is null, the Calendar keeps the device's current time.
            time = serverTimeDate ?: time
        }

        val nextCal = Calendar.getInstance().apply {
            time = lastCal.time
            set(Calendar.MILLISECOND, 0)
            set(Calendar.SECOND, 0)
            // For example, 10:15:42.300 becomes 10:16:00.000, which gives a delay of 17,700 ms.
            add(Calendar.MINUTE, 1)
        }

        val delay = nextCal.timeInMillis - lastCal.timeInMillis

        postDelayed(if (delay < 0) 0 else delay)
    }
}
