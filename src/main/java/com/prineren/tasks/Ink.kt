/*
 * Keeps the app's fixed colors as Compose Color values in one object, so every screen that uses
 * them reads the same value by name.
 */
package com.prineren.tasks

import androidx.compose.ui.graphics.Color

/** Shared color palette. */
object Ink {
    val forest = Color(0xFF176655)
    val mint = Color(0xFFDCEFE7)
    val cream = Color(0xFFF9F7F0)
    val text = Color(0xFF202C29)
    val muted = Color(0xFF59665F)
    val gold = Color(0xFF846020)
    val goldBg = Color(0xFFFFE8B1)
    val coral = Color(0xFFAE3F35)
    val coralBg = Color(0xFFFFE5E0)
    val border = Color(0xFF78897D)
    val white = Color.White
}
