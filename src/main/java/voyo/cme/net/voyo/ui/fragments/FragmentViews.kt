package voyo.cme.net.voyo.ui.fragments

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's view, which must exist; the support library's Fragment has no requireView.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view yet")
