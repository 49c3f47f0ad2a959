package com.dalvirel.maubottombar

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.widget.TextViewCompat
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One tab of a BottomBar: an optional icon and a title, drawn in the bar's active colour and alpha
 * when selected and in its inactive ones otherwise. Its view id is the tab's id from the tab XML.
 */
class BottomBarTab internal constructor(context: Context, type: Type, icon: Drawable?, title: String?,
                                        private val activeColor: Int, private val inActiveColor: Int,
                                        private val activeAlpha: Float, private val inActiveAlpha: Float,
                                        titleTextAppearance: Int) : LinearLayout(context) {

    /** FIXED puts the icon above the title, SIDE beside it. */
    enum class Type { FIXED, SIDE }

    var indexInTabContainer: Int = 0
        internal set

    private val iconView = ImageView(context)
    private val titleView = TextView(context)

    init {
        orientation = if (type == Type.SIDE) HORIZONTAL else VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        if (icon != null) {
            iconView.setImageDrawable(DrawableCompat.wrap(icon.mutate()))
            addView(iconView)
        }
        if (titleTextAppearance != 0) TextViewCompat.setTextAppearance(titleView, titleTextAppearance)
        titleView.text = title
        titleView.gravity = Gravity.CENTER
        addView(titleView)
        deselect(false)
    }

    fun select(animate: Boolean) {
        isSelected = true
        show(activeColor, activeAlpha, animate)
    }

    fun deselect(animate: Boolean) {
        isSelected = false
        show(inActiveColor, inActiveAlpha, animate)
    }

    private fun show(color: Int, alpha: Float, animate: Boolean) {
        titleView.setTextColor(color)
        iconView.drawable?.let { DrawableCompat.setTint(it, color) }
        if (animate) animate().alpha(alpha).setDuration(150).start() else this.alpha = alpha
    }
}
