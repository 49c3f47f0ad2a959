/*
 * Exposes GridWidget's XML attributes as computed properties read through the AttrsParser base.
 * Nothing is cached, so each access queries the attributes again.
 */
package com.dalvirel.gridwidget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet

import com.dalvirel.mauattrsparser.AttrsParser

class GridWidgetAttrsParser(context: Context, attrs: AttributeSet?) : AttrsParser(context, attrs) {

    // General orientation attribute
    val attrOrientation: Int
        get() = getSingleAttrIntegerValue(R.attr.orientation)

    // An orientation attribute value of 0 maps to a vertical grid
    val attrOrientationAsGridLayoutManagerOrientation: Int
        get() = if (attrOrientation == 0)
            /**
             * Only 0 maps to vertical, and any other value gives a horizontal grid.
             */
            GridLayoutManager.VERTICAL
        else
            GridLayoutManager.HORIZONTAL

    // Attributes parsed from custom attributes
    val attrSpanCount: Int
        get() = getStyleIntegerValue(R.styleable.GridWidget, R.styleable.GridWidget_spanCount)


    /**
     * GridWidget compares this with SPAN_MODE_MANUAL and autofits for any other value.
     */
    val attrSpanMode: Int
        get() = getStyleIntegerValue(R.styleable.GridWidget, R.styleable.GridWidget_spanMode)

    /**
     * A resource id from the styleable, not a plain integer.
     */
    val attrEmptyViewLayoutId: Int
        get() = getStyleResId(R.styleable.GridWidget, R.styleable.GridWidget_emptyViewLayout)

}
