/*
 * Wraps Compose content in a Material 3 theme whose colors are picked from a mode string (light,
 * dark or the system setting) and whose typography enlarges a few text styles. Light and Dark are
 * fixed schemes built once, and HayaatTheme chooses between them on each composition.
 */
package com.prineren.tasks

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Built from the Ink palette; surfaceVariant reuses mint at 42% alpha, so whatever lies beneath
 * shows through.
 */
private val Light = lightColorScheme(
    primary = Ink.forest, onPrimary = Ink.white, primaryContainer = Ink.mint,
    onPrimaryContainer = Ink.forest,
    secondary = Ink.gold,
    secondaryContainer = Ink.goldBg, onSecondaryContainer = Ink.gold,
    tertiary = Ink.gold,
    background = Ink.cream, onBackground = Ink.text,
    surface = Ink.white, onSurface = Ink.text,
    surfaceVariant = Ink.mint.copy(alpha = 0.42f), onSurfaceVariant = Ink.muted,
    error = Ink.coral, errorContainer = Ink.coralBg,
    outline = Ink.border,
)

/**
 * Secondary, tertiary and error are not passed, so darkColorScheme fills them with its own
 * defaults.
 */
private val Dark = darkColorScheme(
    primary = Color(0xFF9CD7C0), onPrimary = Color(0xFF00382C), primaryContainer = Color(0xFF224F41),
    onPrimaryContainer = Color(0xFFBCEED9),
    secondaryContainer = Color(0xFF51421F), onSecondaryContainer = Color(0xFFFFE4A0),
    background = Color(0xFF111B17), onBackground = Color(0xFFE4EAE2),
    surface = Color(0xFF1C2822), onSurface = Color(0xFFE4EAE2),
    surfaceVariant = Color(0xFF2B3830), onSurfaceVariant = Color(0xFFB8C7BB),
    outline = Color(0xFF7F9185),
)

@Composable
fun HayaatTheme(mode: String, content: @Composable () -> Unit) {
    // Matching is exact: "dark" forces dark, "system" follows the device setting, and any other
    // string, such as "light" or "Dark", gives light.
    val dark = when (mode) {
        "dark" -> true
        "system" -> isSystemInDarkTheme()
        else -> false
    }
    // Starts from Material 3 defaults; the copy below overrides only four styles and leaves the
    // rest unchanged.
    val typography = Typography()
    MaterialTheme(
        colorScheme = if (dark) Dark else Light,
        typography = typography.copy(
            headlineLarge = typography.headlineLarge.copy(fontSize = 32.sp),
            headlineMedium = typography.headlineMedium.copy(fontSize = 26.sp),
            bodyLarge = typography.bodyLarge.copy(fontSize = 16.sp, lineHeight = 26.sp),
            bodyMedium = typography.bodyMedium.copy(fontSize = 14.sp, lineHeight = 22.sp),
        ),
        content = content,
    )
}
