/*
 * Reads values for a view from an AttributeSet and from the context's theme, for subclasses that
 * share the same context and set. Each getStyle method builds a TypedArray from the set against a
 * styleable array, reads one entry by index, recycles the array and returns the value. Reading
 * several attributes therefore obtains and recycles one array per value. The theme methods skip
 * the set and resolve an attribute through the theme instead.
 */
package com.dalvirel.mauattrsparser

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.AttrRes
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.annotation.StyleableRes
import android.util.AttributeSet
import android.util.TypedValue

/**
 * attrs may be null, in which case obtainStyledAttributes resolves only from the theme, and the
 * given defaults apply to anything left unset.
 */
abstract class AttrsParser(
        protected val context: Context,
        protected val attrs: AttributeSet?) {

    @android.support.annotation.ColorInt
    fun getStyleColor(@StyleableRes styleAttrs: IntArray, index: Int, @android.support.annotation.ColorInt defaultValue: Int = 0): Int {
        // The value is copied into ret before recycle, since the TypedArray must not be used once
        // it has been recycled.
        val styledAttributes = context.obtainStyledAttributes(attrs, styleAttrs)
        val ret = styledAttributes.getColor(index, defaultValue)
        styledAttributes.recycle()
        return ret;
    }

    fun getStyleDrawable(@StyleableRes styleAttrs: IntArray, index: Int): Drawable? {
        val styledAttributes = context.obtainStyledAttributes(attrs, styleAttrs)
        val ret = styledAttributes.getDrawable(index)
        styledAttributes.recycle()
        return ret;
    }

    fun getStyleIntegerValue(@StyleableRes styleAttrs: IntArray, index: Int, defaultValue: Int = 0): Int {
        val styledAttributes = context.obtainStyledAttributes(attrs, styleAttrs)
        val ret = styledAttributes.getInteger(index, defaultValue)
        styledAttributes.recycle()
        return ret;
    }

    fun getStyleDimensionPixelSize(@StyleableRes styleAttrs: IntArray, index: Int, defaultValue: Int = 0): Int {
        val styledAttributes = context.obtainStyledAttributes(attrs, styleAttrs)
        val ret = styledAttributes.getDimensionPixelSize(index, defaultValue)
        styledAttributes.recycle()
        return ret
    }

    fun getStyleDimension(@StyleableRes styleAttrs: IntArray, index: Int, defaultValue: Float = 0f): Float {
        val styledAttributes = context.obtainStyledAttributes(attrs, styleAttrs)
        val ret = styledAttributes.getDimension(index, defaultValue)
        styledAttributes.recycle()
        return ret;
    }

    fun getStyleFloatValue(@StyleableRes styleAttrs: IntArray, index: Int, defaultValue: Float = 0f): Float {
        val styledAttributes = context.obtainStyledAttributes(attrs, styleAttrs)
        val ret = styledAttributes.getFloat(index, defaultValue)
        styledAttributes.recycle()
        return ret;
    }

    /**
     * The default is true, not false, so an absent boolean attribute reads as enabled.
     */
    fun getStyleBooleanValue(@StyleableRes styleAttrs: IntArray, index: Int, defaultValue: Boolean = true): Boolean {
        val styledAttributes = context.obtainStyledAttributes(attrs, styleAttrs)
        val ret = styledAttributes.getBoolean(index, defaultValue)
        styledAttributes.recycle()
        return ret;
    }

    @IdRes
    fun getStyleResId(@StyleableRes styleAttrs: IntArray, index: Int, @IdRes defaultValue: Int = -1): Int {
        val styledAttributes = context.obtainStyledAttributes(attrs, styleAttrs)
        val ret = styledAttributes.getResourceId(index, defaultValue)
        styledAttributes.recycle()
        return ret;
    }

    fun getSingleAttrIntegerValue(attr: Int, defaultValue : Int = 0): Int {
        // Wrapping attr in a one-element array puts its value at index 0 of the TypedArray.
        val styledAttributes = context.obtainStyledAttributes(attrs, intArrayOf(attr))
        val ret = styledAttributes.getInteger(0, defaultValue)
        styledAttributes.recycle()
        return ret;
    }

    fun getStyleStringValue(@StyleableRes styleAttrs: IntArray, index: Int): String? {
        val styledAttributes = context.obtainStyledAttributes(attrs, styleAttrs)
        val ret = styledAttributes.getString(index)
        styledAttributes.recycle()
        return ret;
    }

    fun getTypedValue(@AttrRes resId: Int): TypedValue {
        val outValue = TypedValue()
        // resolveRefs true follows references to their final value. The boolean result is ignored,
        // so an attribute that does not resolve yields a blank TypedValue.
        context.theme.resolveAttribute(resId, outValue, true)
        return outValue
    }

    @ColorInt
    fun getColor(@AttrRes color: Int): Int {
        // The packed int in data is returned as a color without checking the TypedValue type.
        return getTypedValue(color).data
    }

    @DrawableRes
    fun getDrawableRes(@AttrRes drawable: Int): Int {
        // resourceId is the id the attribute resolved through, or 0 when the value did not come
        // from a resource.
        return getTypedValue(drawable).resourceId
    }

}
