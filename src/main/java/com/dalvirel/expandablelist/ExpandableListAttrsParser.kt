/*
 * Exposes the ExpandableWidget styleable values (duration, initial expanded flag, parallax, header
 * layout) by delegating each to AttrsParser's typed style lookups.
 */
package com.dalvirel.expandablelist

import android.content.Context
import android.util.AttributeSet

import com.dalvirel.mauattrsparser.AttrsParser

class ExpandableListAttrsParser(context: Context, attrs: AttributeSet? = null): AttrsParser(context, attrs) {
    /**
     * Each getter queries the attributes again on every access; nothing is cached.
     */
    val attrDuration: Int
        get() {
            return getStyleIntegerValue(R.styleable.ExpandableWidget,
                    R.styleable.ExpandableWidget_ew_duration)
        }

    val attrExpanded: Boolean
        get() {
            return getStyleBooleanValue(R.styleable.ExpandableWidget,
                    R.styleable.ExpandableWidget_ew_expanded)
        }

    val attrParallax: Float
        get() {
            return getStyleFloatValue(R.styleable.ExpandableWidget,
                    R.styleable.ExpandableWidget_ew_parallax)
        }

    /**
     * Read as a resource id; ExpandableListWidget inflates it only when it is greater than zero.
     */
    val attrHeaderViewLayoutId: Int
        get() {
            return getStyleResId(R.styleable.ExpandableWidget,
                    R.styleable.ExpandableWidget_ew_headerViewLayout)
        }
}
