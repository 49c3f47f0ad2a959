/*
 * Models a JSON-RPC response with an id, one Result and an error, and exposes typed readers over
 * that Result. Each reader checks that result and the field it needs are present. Otherwise it
 * returns an empty list, an empty string, false or a default LiveStatus, except getSubscription,
 * which throws. The companion converts API timestamp text to Date and Date to display strings.
 */
package voyo.cme.net.voyo.api.jsonrpc

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import voyo.cme.net.voyo.R

data class BaseResponse(
        var id: Int,
        var result: Result,
        val error: VoyoError
) {

    companion object {
        private const val API_DATE_FORMAT: String = "yyyy-MM-dd HH:mm:ss"
        private const val VIEW_DATE_FORMAT: String = "d. M. H:mm"
        private const val VIEW_TIME_FORMAT: String = "HH:mm"

        /**
         * Parses year-month-day plus 24-hour time with seconds; non-matching text makes
         * SimpleDateFormat.parse throw ParseException. Each helper builds a fresh formatter per
         * call, so threads share no formatter state.
         */
        fun getApiTimeAsDate(stringDate: String): Date =
                SimpleDateFormat(API_DATE_FORMAT, Locale.getDefault()).parse(stringDate)

        fun getTimeStringFromDate(date: Date): String =
                SimpleDateFormat(VIEW_TIME_FORMAT, Locale.getDefault()).format(date)

        /**
         * Renders day and month without leading zeros, then hour and minutes.
         */
        fun getDateStringFromDate(date: Date): String =
                SimpleDateFormat(VIEW_DATE_FORMAT, Locale.getDefault()).format(date)
    }

    // PRODUCTS

    fun getProducts() = when {
        result?.list != null -> result.list ?: emptyList()
        else -> emptyList()
    }

    // LIVE STATUS

    fun getLiveStatus(): LiveStatus =
        when {
            result != null -> LiveStatus(result.status, result.refresh, result.start, result.end)
            else -> LiveStatus()
        }

    // SESSIONS

    fun getSession(): String = when {
        result?.session != null -> result.session ?: ""
        else -> ""
    }

    // USERS

    fun isUserLogged(): Boolean = when {
        result != null && result.isValid != null -> result.isValid ?: false
        else -> false
    }

    fun isUsernameAvailable(): Boolean = when {
        result != null && result.isAvailable != null -> result.isAvailable ?: false
        else -> false
    }

    fun isUserRegistered(): Boolean = when {
        result != null && result.registered != null -> result.registered ?: false
        else -> false
    }

    /**
     * Starts from the inactive resource and switches to active when the first entry of charge.act
     * or of charge.trial equals "SP"; empty lists keep it inactive. Example: act empty and trial
     * starting with "SP" yields the active string.
     */
    fun getSubscriptionStateString(context: Context): String {
        var state = R.string.settings_subscription_state_inactive

        if (result != null &&
                result.subs != null &&
                result.subs?.charge != null) {

            val charge = result.subs?.charge

            charge?.let {
                if ((charge.act?.size ?: 0) > 0 && "SP" == charge.act?.get(0)) {
                    state = R.string.settings_subscription_state_active
                }

                if ((charge.trial?.size ?: 0) > 0 && "SP" == charge.trial?.get(0) ?: null) {
                    state = R.string.settings_subscription_state_active
                }
            }
        }

        return context.getString(state)
    }

    // SUBSCRIPTIONS

    fun getSubscription() : Subscription = when {
        // No fallback here: a missing result or subscription throws NullPointerException, which
        // callers must handle.
        result != null && result.subscription != null -> result.subscription ?: throw NullPointerException()
        else -> throw NullPointerException()
    }


    fun getMediaLocations() : List<MediaLocation> = when {
        result != null && result.mediaLocations != null -> result.mediaLocations ?: emptyList()
        else -> emptyList()
    }

    fun getMediaOverlays() : List<MediaOverlay> = when {
        result != null -> result.mediaOverlays ?: emptyList()
        else -> emptyList()
    }
}
