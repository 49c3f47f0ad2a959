/*
 * Holds a live status code, a refresh interval and start/end strings; its helpers convert the
 * refresh to milliseconds and reformat the start through BaseResponse parsing and formatting.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class LiveStatus(
    val status: Int? = null, val refresh: Int? = null,
    val start: String? = null, val end: String? = null
) {

    fun getRefreshInMilliseconds(): Long? {
        // Refresh is taken as seconds, so 30 becomes 30000; a null refresh yields null.
        return refresh?.toLong()?.times(1000)
    }

    fun getLiveStatusStart(): String? {
        // A null start returns null before any parsing is attempted.
        val liveStatusStart = start ?: return null

        val calendar = BaseResponse.getApiTimeAsDate(liveStatusStart)

        return BaseResponse.getDateStringFromDate(calendar)
    }

    companion object {
        val NONE = 0
        var NOT_STARTED = 1
            private set
        var PLAYING = 2
            private set
        var FINISHED = 3
            private set
    }
}
