/*
 * Locales the app treats as supported: US English and Bulgarian.
 */
package voyo.cme.net.voyo.util

import java.util.Locale

class SupportedLocales {

    companion object {
        val SUPPORTED_LOCALES = listOf(Locale("en", "US"), Locale("bg", "BG"))
    }
}
