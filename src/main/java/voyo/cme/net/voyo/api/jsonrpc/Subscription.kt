/*
 * Subscription state flags plus an optional expiry timestamp, which getExpireDate turns into text.
 */
package voyo.cme.net.voyo.api.jsonrpc

import java.text.SimpleDateFormat
import java.util.Date

data class Subscription(
        val expireDateTimestamp:String?,
        val status:String, val isActive:Boolean,
        val isPending:Boolean,val isTrial:Boolean) {
    // The timestamp is in seconds; formatted as day.month.year
    fun getExpireDate():String?{
        if (expireDateTimestamp == null)
            return expireDateTimestamp
        // Seconds become milliseconds, so "1000" gives 1000000; a non-numeric string throws
        // NumberFormatException.
        val d = Date((expireDateTimestamp.toLong()*1000))
        val sdf = SimpleDateFormat("dd.MM.yyyy")

        return sdf.format(d)
    }
}
