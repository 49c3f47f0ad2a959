/*
 * Holds the fields that any result of this JSON-RPC API may carry, such as product lists and
 * details, session and account flags, playback and media data, and server time, in one data class.
 * Most fields are nullable or defaulted, so one instance fills only the fields that apply. Helper
 * methods turn the raw fields into display values: an average rating, an error flag, a parsed
 * server time and joined name strings.
 */
package voyo.cme.net.voyo.api.jsonrpc

import java.util.Date

data class Result (
    val list: List<Product>?,

    val session: String? = null,

    val productId: Int?,

    val sectionId: Int?,

    val title: String = "",

    val mainImage: String = "",

    val pcRating: Int?,

    val description: String = "",

    val countries: String? = "", //nulable

    val year: Int?,

    val hasChildren: Boolean = false,

    val distribution: Distribution?,

    val length: Int?,

    val actors: List<String> = listOf(),

    val directors: List<String> = listOf(),

    val genres: List<String> = listOf(),

    val posterImage: String = "",

    val originalLang: String = "",

    val subtitle: String = "",

    val dubbing: String = "",

    val url: String = "",

    val rating: Rating?,

    val video: Video? = null,

    val id: Int? = null,

    val genre: String? = null,

    val isValid: Boolean? = false,

    val isAvailable: Boolean? = false,

    val registered: Boolean? = false,

    val send: Boolean? = false,

    val msg: String? = null,

    val username: String = "",

    val pcLevel: Int = 0,

    val subs: Subs?,

    val subscription: Subscription?,

    val isAllowed: Boolean? = false,

    val messages: Any? = null,

    val isRegistered: Boolean? = false,

    val hash: String?,

    val wvProxyUrl: String?,

    val videoResumeTstamp: Int? = 0,

    val error: Any? = null,

    val errorMsg: String?,

    val errMsg: String?,

    val mediaLocations: List<MediaLocation>? = null,

    val mediaOverlays: List<MediaOverlay>? = null,

    val serverTime: String?,

    val status: Int?,

    val refresh: Int?,

    val start: String?,

    val end: String?,

    val unitId: Int?,

    val ismUrl: String?,

    val label: String?,

    val text: String?
) {

    // Falls back to 0f when rating or its avg is missing.
    fun getRating(): Float = rating?.avg ?: 0f

    // True only when error holds the Boolean true; a string, an object or null gives false.
    fun isError() = ((error?.let { it is Boolean } ?: false) && error == true)

    // Null serverTime gives null without calling the BaseResponse parser.
    fun getServerTimeAsDate(): Date? =
        serverTime?.let { BaseResponse.getApiTimeAsDate(serverTime) }

    fun getFormattedActorsString(): String {
        if (actors.isEmpty()) return ""

        val sb = StringBuilder()
        actors.forEachIndexed { i, s ->
            sb.append(s)
            // A separator goes between items but not after the last, so ["A","B"] gives "A, B".
            if (i < actors.size-1) sb.append(", ")
        }
        return sb.toString()
    }

    // Same joining as the actors method, applied to directors.
    fun getFormattedDirectorsString(): String {
        if (directors.isEmpty()) return ""

        val sb = StringBuilder()
        directors.forEachIndexed { i, s ->
            sb.append(s)
            if (i < directors.size-1) sb.append(", ")
        }
        return sb.toString()
    }

    // An empty list gives "" without an early return, and ["Drama","Comedy"] gives "Drama /
    // Comedy".
    fun getFormattedGenresString(): String {
        val sb = StringBuilder()
        genres.forEachIndexed { i, s ->
            sb.append(s)
            if (i < genres.size-1) sb.append(" / ")
        }
        return sb.toString()
    }
}
