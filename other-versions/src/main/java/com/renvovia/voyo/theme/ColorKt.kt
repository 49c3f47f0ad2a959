/*
 * Shared Compose colours for the theme package, each declared as a packed ARGB Long with the alpha
 * byte first, so entries whose top byte is below FF are partly transparent. Some values repeat
 * under different names: orphanColor8 equals orphanColor13, and orphanColor9 equals outlineColor.
 */
@file:JvmName("ColorKt")

package com.renvovia.voyo.theme

import androidx.compose.ui.graphics.Color

internal val orphanColor1 = Color(0xFFBB86FC)

internal val brandColor = Color(0xFFE8244D)
internal val orphanColor2 = Color(0xFF2675CF)
internal val orphanColor3 = Color(0xFF161616)
internal val orphanColor4 = Color(0xFF090909)
internal val orphanColor5 = Color(0x2E090909)
internal val orphanColor6 = Color(0xFFA40005)
internal val orphanColor7 = Color(0xFFA5A5A5)
internal val orphanColor8 = Color(0xFFF9F9F9)
internal val orphanColor9 = Color(0x99FFFFFF)
internal val orphanColor10 = Color(0xFF6200EE)
internal val orphanColor11 = Color(0xFF3700B3)
internal val orphanColor12 = Color(0xFF03DAC5)
internal val orphanColor13 = Color(0xFFF9F9F9)

internal val secondaryColor = Color(0xFFFBAC1A)
internal val tertiaryColor = Color(0xFFF25F35)
internal val surfaceColor = Color(0xFF25A7DF)
internal val orphanColor14 = Color(0xFFEF3636)
/**
 * Despite its name, overlayDark is white with the lowest alpha of the three overlays (0x33,
 * against 0x4D for overlayMedium and 0x66 for overlayLight).
 */
internal val overlayDark = Color(0x33FFFFFF)

internal val overlayLight = Color(0x66FFFFFF)
internal val overlayMedium = Color(0x4DFFFFFF)
internal val outlineColor = Color(0x99FFFFFF)
internal val dividerColor = Color(0xFFC9C9C9)
