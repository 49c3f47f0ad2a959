/*
 * Reads RangeCarousel XML attributes through the AttrsParser base. Each lookup is bound to
 * R.styleable.RangeCarousel, so callers pass only an attribute index and a default.
 */
package com.dalvirel.maurangecarousel

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet

import com.dalvirel.mauattrsparser.AttrsParser

class RangeCarouselAttrsParser : AttrsParser {

    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs)

    val attrOrientation : Int get() = getSingleAttrIntegerValue(R.attr.orientation)

    /**
     * Any value other than LinearLayoutManager.HORIZONTAL maps to VERTICAL, so an unrecognised
     * orientation gives a vertical list.
     */
    val attrOrientationAsLinearLayoutManagerOrientation : Int get() = if (attrOrientation == LinearLayoutManager.HORIZONTAL) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL

    fun getDimensionPixelSize(index: Int, defaultValue: Int) = getStyleDimensionPixelSize(R.styleable.RangeCarousel, index, defaultValue)

    fun getDimension(index: Int, defaultValue: Float = 0f) = getStyleDimension(R.styleable.RangeCarousel, index, defaultValue)

    @DrawableRes
    fun getDrawableResId(@IdRes resource: Int, defaultValue: Int = 0) = getStyleResId(R.styleable.RangeCarousel, resource, defaultValue)


    /**
     * Uses the same getStyleResId lookup as getDrawableResId; only the annotations differ.
     */
    @IdRes
    fun getTextAppearance(@IdRes resource: Int, defaultValue: Int = 0) = getStyleResId(R.styleable.RangeCarousel, resource, defaultValue)

}
