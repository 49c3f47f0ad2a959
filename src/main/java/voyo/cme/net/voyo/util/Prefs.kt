/*
 * Typed wrapper over one private SharedPreferences file that holds session, account, favorites,
 * genres and per-product rating data. An unset String value reads back as an empty string. Most
 * writes use apply, which persists asynchronously, while addRating uses commit, which writes
 * synchronously.
 */
package voyo.cme.net.voyo.util

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import voyo.cme.net.voyo.api.jsonrpc.Result

class Prefs(context: Context) {

    val PREFS_FILENAME = "com.voyo.prefs"
    val SESSION = "session"
    val DEVICE_ID = "deviceid"
    val USERNAME = "username"
    val FAVORITES = "favorites"
    val COVERSIZE = "coversize"
    val GENRES = "genres"
    val LICENSE = "license"
    val RATING_PREF = "rating"
    val FIRST_RUN = "firstrun"
    val LOGIN_TYPE = "logintype"
    val MOVIE_SECTION_ID = "moviesectionid"

    /**
     * MODE_PRIVATE means only this app can read the file.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    var session: String
        get() = prefs.getString(SESSION, "")
        set(value) = prefs.edit().putString(SESSION, value).apply()

    var deviceId: String
        get() = prefs.getString(DEVICE_ID, "")
        set(value) = prefs.edit().putString(DEVICE_ID, value).apply()

    var username: String
        get() = prefs.getString(USERNAME, "")
        set(value) = prefs.edit().putString(USERNAME, value).apply()

    var license: String
        get() = prefs.getString(LICENSE, "")
        set(value) = prefs.edit().putString(LICENSE, value).apply()

    var coversize: String
        get() = prefs.getString(COVERSIZE, "")
        set(value) = prefs.edit().putString(COVERSIZE, value).apply()

    /**
     * Reads true until something stores false.
     */
    var isFirstRun: Boolean
        get() = prefs.getBoolean(FIRST_RUN, true)
        set(value) = prefs.edit().putBoolean(FIRST_RUN, value).apply()

    /**
     * Falls back to LOGIN_STANDARD when no login type has been saved.
     */
    var loginType: String
        get() = prefs.getString(LOGIN_TYPE, Prefs.LOGIN_STANDARD)
        set(value) = prefs.edit().putString(LOGIN_TYPE, value).apply()

    fun saveMovieSectionId(movieSectionId: Int) {
        prefs.edit().putInt(MOVIE_SECTION_ID, movieSectionId).apply()
    }

    fun loadMovieSectionId(): Int {
        // A value of -1 means no section id has been saved.
        return prefs.getInt(MOVIE_SECTION_ID, -1)
    }

    /**
     * Replaces the whole set; ids are stored as decimal strings and duplicates collapse into one
     * entry.
     */
    fun setFavorites(productIds: List<Int>) {
        val set = productIds.map { num -> num.toString() }.toSet()
        prefs.edit().putStringSet(FAVORITES, set).apply()
    }

    fun addToFavorites(vararg productIds: Int) {
        // Copies the stored set so the instance returned by SharedPreferences is never modified in
        // place.
        val set = getFavorites().toMutableSet()
        for (i in productIds) {
            if (!set.contains(i.toString())) {
                set.add(i.toString())
            }
        }
        prefs.edit().putStringSet(FAVORITES, set).apply()
    }

    /**
     * Ids that are not present are ignored, and the set is written back even if nothing changed.
     */
    fun removeFromFavorites(vararg productIds: Int) {
        val set = getFavorites().toMutableSet()
        for (i in productIds) {
            set.remove(i.toString())
        }
        prefs.edit().putStringSet(FAVORITES, set).apply()
    }

    /**
     * Compares as a string, matching the way favorites are stored.
     */
    fun isInFavorites(productId: Int): Boolean {
        return getFavorites().contains(productId.toString())
    }

    fun getFavorites(): Set<String> {
        return prefs.getStringSet(FAVORITES, emptySet())
    }

    /**
     * Genres are kept as one JSON string serialized with Gson.
     */
    fun saveGenres(menuGenres: List<Result>) {
        prefs.edit().putString(GENRES, Gson().toJson(menuGenres)).apply()
    }

    fun loadGenres(): List<Result> {
        // An absent entry parses the "[]" default into an empty list.
        return Gson().fromJson(prefs.getString(GENRES, "[]"), object : TypeToken<List<Result>>() {}.type)
    }

    fun addRating(productId: Int, rating: Float) {
        prefs.edit().putFloat(getRatingTag(productId), rating).commit()
    }

    /**
     * An unrated product and a stored 0 both read as 0.
     */
    fun getRating(productId: Int): Float {
        if (prefs.contains(getRatingTag(productId))) {
            return prefs.getFloat(getRatingTag(productId), 0F)
        }
        return 0F
    }

    /**
     * Builds one key per product; for example, product 42 gives "rating_42".
     */
    private fun getRatingTag(productId: Int) = String.format("%s_%d", RATING_PREF, productId)

    /**
     * Values stored through loginType.
     */
    companion object {
        const val LOGIN_STANDARD = "STANDARD"
        const val LOGIN_TELEKOM = "TELEKOM"
        const val LOGIN_ORANGE = "ORANGE"
    }
}
