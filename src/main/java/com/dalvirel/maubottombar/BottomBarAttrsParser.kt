/*
 * Exposes the BottomBar view's XML styling as typed values. Each getter looks up one attribute of
 * the BottomBar styleable through the inherited AttrsParser helpers and falls back to its default
 * argument. The getters keep no state of their own, so they can be called in any order.
 */
package com.dalvirel.maubottombar

import android.content.Context
import android.graphics.Color
import android.support.annotation.ColorInt
import android.support.annotation.IdRes
import android.support.annotation.XmlRes
import android.util.AttributeSet

import com.dalvirel.mauattrsparser.AttrsParser

internal class BottomBarAttrsParser(context: Context, attrs: AttributeSet?) : AttrsParser(context, attrs) {

    /**
     * Read from the theme's colorPrimary attribute rather than from the BottomBar styleable, and
     * takes no default.
     */
    val primaryColor: Int
        @ColorInt
        get() = getColor(R.attr.colorPrimary)

    /**
     * Both tab colors default to 0, a fully transparent color int, when the caller passes no
     * default.
     */
    @ColorInt
    fun getInactiveTabColor(@ColorInt defaultColor: Int = 0): Int =
            getStyleColor(R.styleable.BottomBar, R.styleable.BottomBar_bb_inActiveTabColor, defaultColor)

    @ColorInt
    fun getActiveTabColor(@ColorInt defaultColor: Int = 0): Int =
            getStyleColor(R.styleable.BottomBar, R.styleable.BottomBar_bb_activeTabColor, defaultColor)

    /**
     * Unlike the tab colors, badges fall back to opaque red.
     */
    @ColorInt
    fun getBadgeBackgroundColor(@ColorInt defaultColor: Int = Color.RED): Int =
            getStyleColor(R.styleable.BottomBar, R.styleable.BottomBar_bb_badgeBackgroundColor, defaultColor)

    /**
     * Passes no default, so an unset attribute yields whatever the inherited lookup returns.
     */
    val tabXmlResource: Int
        @XmlRes
        get() = getStyleResId(R.styleable.BottomBar, R.styleable.BottomBar_bb_tabXmlResource)

    fun isTabletMode(defaultValue: Boolean = false): Boolean =
            getStyleBooleanValue(R.styleable.BottomBar, R.styleable.BottomBar_bb_tabletMode, defaultValue)

    fun getBehavior(defaultValue: Int = 0): Int =
            getStyleIntegerValue(R.styleable.BottomBar, R.styleable.BottomBar_bb_behavior, defaultValue)

    /**
     * With the defaults, an inactive tab is fully transparent (alpha 0) and an active one fully
     * opaque (alpha 1), unless the XML sets other values.
     */
    fun getInactiveTabAlpha(defaultValue: Float = 0f): Float =
            getStyleFloatValue(R.styleable.BottomBar, R.styleable.BottomBar_bb_inActiveTabAlpha, defaultValue)

    fun getActiveTabAlpha(defaultValue: Float = 1f): Float =
            getStyleFloatValue(R.styleable.BottomBar, R.styleable.BottomBar_bb_activeTabAlpha, defaultValue)

    fun isLongPressHintsEnabled(defaultValue: Boolean = true): Boolean =
            getStyleBooleanValue(R.styleable.BottomBar, R.styleable.BottomBar_bb_longPressHintsEnabled, defaultValue)

    fun shouldHideBadgeWhenActive(defaultValue: Boolean = true): Boolean =
            getStyleBooleanValue(R.styleable.BottomBar, R.styleable.BottomBar_bb_badgesHideWhenActive, defaultValue)

    @IdRes
    fun getTitleTextAppearance(@IdRes defaultValue: Int = 0): Int =
            getStyleResId(R.styleable.BottomBar, R.styleable.BottomBar_bb_titleTextAppearance, defaultValue)

    fun shouldShowShadow(defaultValue: Boolean = true): Boolean =
            getStyleBooleanValue(R.styleable.BottomBar, R.styleable.BottomBar_bb_showShadow, defaultValue)

    fun shouldSelectOnClick(defaultValue: Boolean = true): Boolean =
            getStyleBooleanValue(R.styleable.BottomBar, R.styleable.BottomBar_bb_selectOnClick, defaultValue)
}
