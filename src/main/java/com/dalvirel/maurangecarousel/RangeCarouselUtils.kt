/*
 * Converts px and dp by the carousel's display density and reads screen width in pixels.
 */
package com.dalvirel.maurangecarousel

import android.content.Context

fun RangeCarousel.dpFromPx(px: Float) = px / context.resources.displayMetrics.density

fun RangeCarousel.pxFromDp(dp: Float) = dp * context.resources.displayMetrics.density

fun RangeCarousel.getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels
