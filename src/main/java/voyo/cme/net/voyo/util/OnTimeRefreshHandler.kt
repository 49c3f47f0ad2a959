/*
 * Schedules onRefresh for the moment currentEndTime is reached, measured against the given server
 * time.
 */
package voyo.cme.net.voyo.util

import java.util.Calendar
import java.util.Date

class OnTimeRefreshHandler(onRefresh: () -> Unit) : AbstractRefreshHandler(onRefresh) {

    fun prepareRefresh(serverTimeDate: Date, currentEndTime: Date) {

        val lastCal = Calendar.getInstance().apply {
            time = serverTimeDate
        }

        val nextCal = Calendar.getInstance().apply {
            time = currentEndTime
        }

        // For example, a server time of 20:00 and an end of 20:30 give 1,800,000 ms; an end time
        // already past fires at once.
        val delay = nextCal.timeInMillis - lastCal.timeInMillis

        postDelayed(if (delay < 0) 0 else delay)
    }
}
