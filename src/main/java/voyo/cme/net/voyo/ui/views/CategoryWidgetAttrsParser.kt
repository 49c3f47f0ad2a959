/*
 * Reads the CategoryWidget title from XML attributes, taking the string at index 0 of the
 * CategoryWidget styleable.
 */
package voyo.cme.net.voyo.ui.views

import android.content.Context
import android.util.AttributeSet

import com.dalvirel.mauattrsparser.AttrsParser

import voyo.cme.net.voyo.R

class CategoryWidgetAttrsParser(context: Context, attrs: AttributeSet?) : AttrsParser(context, attrs) {

    val attrTitleText: String?
        get() = getStyleStringValue(R.styleable.CategoryWidget, 0)
}
