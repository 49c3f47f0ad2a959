/*
 * Sets up app-wide services when the process starts: fonts, preferences, locale, drawer image
 * loading through Glide, the default refresh footer, and the stored cover size. The companion
 * exposes login and session state backed by the shared prefs instance. Prefs stays null until
 * onCreate assigns it, so each companion call does nothing or returns a fallback before then. This
 * also holds in LeakCanary's analyzer process, where onCreate returns early.
 */
package voyo.cme.net.voyo

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.multidex.MultiDexApplication
import android.support.v4.content.ContextCompat
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.franmontiel.localechanger.LocaleChanger
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader
import com.mikepenz.materialdrawer.util.DrawerImageLoader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.squareup.leakcanary.LeakCanary

import timber.log.Timber

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

import voyo.cme.net.voyo.util.Prefs
import voyo.cme.net.voyo.util.SupportedLocales

class VoyoApplication : MultiDexApplication() {
    /**
     * Scales both cover dimensions when the device is a tablet.
     */
    private val TABLET_SIZE_MULTIPLIER = 1.5f

    override fun onCreate() {
        super.onCreate()

        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return
        }

        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Organica-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        // Must be assigned before saveCoverSize runs at the end of onCreate, because that method
        // writes through prefs.
        prefs = Prefs(applicationContext)

        LocaleChanger.initialize(applicationContext, SupportedLocales.SUPPORTED_LOCALES)
        DrawerImageLoader.init(object : AbstractDrawerImageLoader() {
            override fun set(imageView: ImageView?, uri: Uri?, placeholder: Drawable?, tag: String) {
                if (imageView == null) {
                    return
                }

                // A transparent colour stands in while the image loads, so no visible placeholder
                // appears.
                Glide.with(imageView.context).load(uri).placeholder(ColorDrawable(ContextCompat.getColor(imageView.context, android.R.color.transparent))).into(imageView)
            }

            override fun cancel(imageView: ImageView?) {
                if (imageView == null) {
                    return
                }
                Glide.clear(imageView)
            }
        })
        // The creator ignores its second argument and builds the same accent-coloured footer for
        // every layout.
        SmartRefreshLayout.setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater { context, _ -> createBallPulseFooter(context) })
        saveCoverSize()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleChanger.onConfigurationChanged()
    }

    private fun saveCoverSize() {
        val isTablet = resources.getBoolean(R.bool.is_tablet)
        var coverWidth = resources.getInteger(R.integer.api_cover_width)
        var coverHeight = resources.getInteger(R.integer.api_cover_height)

        // For example, 198x275 on a tablet becomes 297x412, because 275 * 1.5 = 412.5 and toInt
        // truncates it.
        if(isTablet){
            coverWidth = (coverWidth*TABLET_SIZE_MULTIPLIER).toInt()
            coverHeight = (coverHeight*TABLET_SIZE_MULTIPLIER).toInt()
        }
        // Stored as width, then "x", then height, the same form as the fallback in
        // getCoverSizeString.
        val size = "${coverWidth}x${coverHeight}"
        Timber.d("Covers size set to %s is tablet %b", size, isTablet)
        prefs?.coversize = size
    }

    private fun createBallPulseFooter(context: Context): RefreshFooter {
        val footer = BallPulseFooter(context)
        footer.setPrimaryColors(
                ContextCompat.getColor(context, R.color.accent),
                ContextCompat.getColor(context, R.color.accent))
        return footer
    }

    companion object {
        var prefs : Prefs? = null
        fun isUserLogged() : Boolean {
            // An unset prefs makes session "", so the user counts as logged out.
            return session != ""
        }

        fun loginUser(session : String) {
            prefs?.session = session
        }

        fun updateUserProfile(username : String) {
            prefs?.username = username
        }

        fun logoutUser() {
            prefs?.session = ""
            // Wipes every stored value but the cover size measured at start and the menu's genres that the grids read.
            val genres = prefs?.loadGenres()
            val coverSize = prefs?.coversize
            // commit writes the clear synchronously, so the restores below land on the emptied
            // store.
            prefs?.prefs?.edit()?.clear()?.commit()
            // Written after the wipe so the first-run flag does not come back cleared by it.
            prefs?.isFirstRun = false
            // Each restore is skipped when nothing was stored before the wipe.
            genres?.let { prefs?.saveGenres(it) }
            coverSize?.let { prefs?.coversize = it }
        }

        fun updateLoginType(loginType : String) {
            prefs?.loginType = loginType
        }

        val session get() = prefs?.session ?: ""

        val username get() = prefs?.username


        /**
         * A missing or empty stored size falls back to "198x275".
         */
        fun getCoverSizeString() = prefs?.coversize?.ifEmpty { null } ?: "198x275"

        fun getUserLicense() = prefs?.license

        val loginType get() = prefs?.loginType

    }
}
