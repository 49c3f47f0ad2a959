/*
 * Reads CellWidget settings from XML attributes: the platform orientation attribute, defaulting to
 * vertical, and both texts from the CellWidget styleable.
 */
package voyo.cme.net.voyo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.dalvirel.mauattrsparser.AttrsParser

import voyo.cme.net.voyo.R

class CellWidgetAttrsParser(context: Context, attrs: AttributeSet?) : AttrsParser(context, attrs) {

    val attrOrientation: Int
        get() {
            return getSingleAttrIntegerValue(android.R.attr.orientation, LinearLayout.VERTICAL)
        }

    val attrTitleText: String?
        get() {
            // Index 1 is the title and index 0 the content, and these indices must match the
            // attribute order in the CellWidget styleable array.
            return getStyleStringValue(R.styleable.CellWidget, 1)
        }

    val attrContentText: String?
        get() {
            return getStyleStringValue(R.styleable.CellWidget, 0)
        }

}
