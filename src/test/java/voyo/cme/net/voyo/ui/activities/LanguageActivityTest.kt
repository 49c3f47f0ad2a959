/*
 * Picks Bulgarian on the language screen and confirms it in the dialog. It then checks that
 * activities started afterwards, the language screen included, show Bulgarian texts and the
 * default Calligraphy font.
 */
package voyo.cme.net.voyo.ui.activities

import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

import uk.co.chrisjenx.calligraphy.TypefaceUtils

import voyo.cme.net.voyo.AppTest
import voyo.cme.net.voyo.R

class LanguageActivityTest : AppTest() {

    @Test
    fun bulgarianChosenShowsOnTheScreensOpenedAfterwards() {
        val language = start(LanguageActivity::class.java)
        assertEquals("Language", language.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val list = language.findViewById<RecyclerView>(R.id.languagesList)
        // The second row is Bulgarian, still named in English before the change.
        assertEquals("Bulgarian", (list.getChildAt(1) as TextView).text.toString())
        list.getChildAt(1).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { language.isFinishing }

        val logReg = start(LogRegActivity::class.java)
        // A screen started after the change shows the Bulgarian sign-in text.
        assertEquals("Вход", logReg.findViewById<TextView>(R.id.button_sign_in).text.toString())
        // BaseActivity gives every screen the Calligraphy default font.
        assertSame(TypefaceUtils.load(logReg.assets, "fonts/Organica-Regular.otf"), logReg.findViewById<TextView>(R.id.button_sign_in).typeface)
        val again = start(LanguageActivity::class.java)
        assertEquals("Език", again.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }
}
