/*
 * Gathers stateless helpers in a companion object, so they are called on the class without an
 * instance: email checking, calendar-day arithmetic, a rating dialog, error snackbars, cookie
 * clearing, account avatars, a floating button that opens another app, and checks on response
 * errors and the build flavor. Several helpers depend on the build flavor and on the login type
 * held in VoyoApplication. The rating dialog reads and writes ratings through Prefs, keyed by
 * product id, and asks a BaseDetailActivity host to refresh. The floating button's click resolves
 * its intent first and falls back to showError when no app can handle it.
 */
package voyo.cme.net.voyo.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.TextView

import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import timber.log.Timber

import voyo.cme.net.voyo.BuildConfig
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.ui.activities.BaseDetailActivity
import voyo.cme.net.voyo.ui.views.TextDrawable

class Utils {
    companion object {
        fun isValidEmail(email: String): Boolean {
            val pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})\$")
            val matcher = pattern.matcher(email)
            return matcher.matches()
        }

        fun getDayDifference(first: Date?, second: Date?): Int {
            var diff = 0
            // Whole local days from second to first; 0 when either date is null.
            if (first != null && second != null) {
                val firstCal = Calendar.getInstance()
                firstCal.time = first

                val secondCal = Calendar.getInstance()
                secondCal.time = second

                // Adding the zone and DST offsets moves UTC millis to local wall time before the
                // integer division, so all instants on one local date share a day number.
                val day = { cal: Calendar -> (cal.timeInMillis + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS }
                // Positive when first falls on a later local date than second. With first at 00:30
                // and second at 23:30 the previous evening, the result is 1 even though only an
                // hour separates them.
                diff = (day(firstCal) - day(secondCal)).toInt()
            }

            return diff
        }

        fun showRatingDialog(context: Activity, productId: Int?, productTitle: String?) {
            Timber.d("showRatingDialog")
            val ratingDialog = AlertDialog.Builder(context).create()
            val titleView = LayoutInflater.from(context).inflate(R.layout.rating_title, null)
            val dialogView = LayoutInflater.from(context).inflate(R.layout.rating_dialog, null)
            (dialogView.findViewById<View>(R.id.rating_title) as TextView).text = productTitle
            val ratingBar = dialogView.findViewById(R.id.rating_bar) as MaterialRatingBar
            // A null product id falls back to key 0, so every product without an id shares one
            // stored rating.
            ratingBar.rating = Prefs(context).getRating(productId ?: 0)
            ratingDialog.setCustomTitle(titleView)
            ratingDialog.setView(dialogView)

            ratingDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.stars_view_close), { dialog, whichButton ->
                dialog.dismiss()

            })
            ratingDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.stars_view_save_rating), { dialog, whichButton ->
                Prefs(context).addRating(productId ?: 0, ratingBar.rating)
                // Only a detail host refreshes its shown rating. Other activities just store the
                // value.
                if (context is BaseDetailActivity) {
                    context.refreshRating()
                }
                dialog.dismiss()
            })

            ratingDialog.show()
        }

        fun showError(context: Context, view: View, message: String? = null) {
            val errorMessage = message ?: context.getString(R.string.error_unknown)
            val snackbar = Snackbar.make(view, errorMessage, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED)
            (snackbar.view.findViewById<View>(android.support.design.R.id.snackbar_text) as TextView?)?.maxLines = 5
            snackbar.show()
        }

        fun clearCookies(context: Context) {
            // API 22 and later clear and flush through CookieManager alone. Older releases wrap
            // the removal in a CookieSyncManager session and end with sync() so the change is
            // written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().removeAllCookies(null)
                CookieManager.getInstance().flush()
            } else {
                val cookieSyncMngr = CookieSyncManager.createInstance(context)
                cookieSyncMngr.startSync()
                val cookieManager = CookieManager.getInstance()
                cookieManager.removeAllCookie()
                cookieManager.removeSessionCookie()
                cookieSyncMngr.stopSync()
                cookieSyncMngr.sync()
            }
        }

        fun createAccountIcon(context: Context, username: String, avatarBg: Int): Drawable? {
            var drawable: Drawable
            // Only the RO flavor swaps in an operator logo for TELEKOM or ORANGE logins. Every
            // other case gets a letter avatar.
            if (VoyoApplication.loginType == "TELEKOM" && isFlavorRO()) {
                drawable = context.resources.getDrawable(R.drawable.ic_menu_telekom)
            } else if (VoyoApplication.loginType == "ORANGE" && isFlavorRO()) {
                drawable = context.resources.getDrawable(R.drawable.ic_menu_orange)
            } else {
                // Takes the first character of the username, so the username must not be empty,
                // because get(0) throws on an empty string.
                val letter = username.get(0).toString().toUpperCase()

                // avatarBg is a color resource id and is resolved to a color here.
                drawable = TextDrawable(letter, ContextCompat.getColor(context, avatarBg))
            }

            return drawable
        }

        fun setupRoOrangeFAB(context: Context, fab: FloatingActionButton) {
            // All three conditions must hold for the button to show. Calling this again after
            // logout hides it.
            if (isFlavorRO() && VoyoApplication.loginType == "ORANGE" && VoyoApplication.isUserLogged()) {
                fab.visibility = View.VISIBLE
                fab.setOnClickListener { onOrangeFabClick(context, fab) }
            } else {
                fab.visibility = View.GONE

            }
        }

        /**
         * HLS is chosen exactly when the flavor is RO.
         */
        fun shouldUseHLS(): Boolean = Utils.isFlavorRO()

        /** Checks of the build flavor. */
        fun isFlavorBG(): Boolean = BuildConfig.FLAVOR == "voyo_bg"
        fun isFlavorHR(): Boolean = BuildConfig.FLAVOR == "voyo_hr"
        fun isFlavorRO(): Boolean = BuildConfig.FLAVOR == "voyo_ro"
        fun isFlavorCZ(): Boolean = BuildConfig.FLAVOR == "voyo_cz"

        private fun onOrangeFabClick(context: Context, fab: FloatingActionButton) {
            val uri = Uri.parse(context.getString(R.string.oro_app_intent_uri))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val packageManager = context.packageManager
            // Checks that some activity resolves the intent before starting it, because
            // startActivity with no handler throws ActivityNotFoundException.
            val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (list.size > 0) {
                context.startActivity(intent)
            } else {
                // The snackbar is anchored to the floating button itself.
                showError(context, fab, context.getString(R.string.oro_not_installed))
            }
        }

        fun isErrorWaitKey(resource : Resource<*>) :Boolean {
            if (isError(resource)) {
                val msg = resource.firstResponse?.result?.errorMsg
               // The message is only read once isError has confirmed an error result.
               if (msg == "WAIT_KEY") return true
            }

            return false
        }

        fun isError(resource : Resource<*>) :Boolean {
            // A null firstResponse or result yields null, and comparing it with true gives false,
            // so missing data counts as no error.
            if (resource.firstResponse?.result?.isError() == true) {
                return true
            }

            return false
        }

        fun isPhone(context: Context): Boolean {
            // Returns false when resources is null instead of reading the boolean.
            return context.resources != null && context.resources.getBoolean(R.bool.phone)
        }

    }
}
