/*
 * Contract an item must meet for the lazy presenters to render it.
 */
package com.dalvirel.gridwidget

import android.graphics.drawable.Drawable

interface LazyGridItem {
    fun getGridItemSubtitle(): String
    fun getGridItemTitle(): String
    fun getGridItemCoverDrawable(): Drawable
}
