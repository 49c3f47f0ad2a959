/*
 * Lets the user pick the app language from a list of supported locales. onCreate sets up the
 * toolbar, then fills a vertical RecyclerView whose adapter gets the supported locales, the locale
 * LocaleChanger currently reports, and a callback. Choosing an entry stores that locale at once
 * and shows a dialog whose OK button closes the screen.
 */
package voyo.cme.net.voyo.ui.activities

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem

import com.franmontiel.localechanger.LocaleChanger

import java.util.Locale

import kotlinx.android.synthetic.main.activity_language.*

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.ui.adapter.LanguageAdapter
import voyo.cme.net.voyo.util.SupportedLocales

class LanguageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_title.text = getString(R.string.settings_languages)

        initLanguageMenu()
    }

    /**
     * The up arrow only finishes the screen, and every item, home included, is still passed on to
     * super for the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initLanguageMenu() {
        val prefSelectedLocale = LocaleChanger.getLocale()
        val languages = SupportedLocales.SUPPORTED_LOCALES
        // The adapter calls back with the chosen Locale, which goes straight to changeLocale.
        val adapter = LanguageAdapter(languages, prefSelectedLocale) {
            changeLocale(it)
        }
        languagesList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        languagesList.adapter = adapter
    }

    private fun changeLocale(locale: Locale) {
        // The locale is stored before the dialog appears, so it is already set even if the dialog
        // is dismissed without pressing OK.
        LocaleChanger.setLocale(locale)
        val dialog = AlertDialog.Builder(this).create()
        dialog.setMessage(getString(R.string.settings_lang_change))
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", { dialogInterface, _ ->
            finish()
            dialogInterface.dismiss()
        })
        dialog.show()
    }

}
