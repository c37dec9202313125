/*
 * Shared Compose dimension constants: a spacing scale from 4 to 32 dp, plus fixed sizes referenced
 * by name across layouts.
 */
package com.prineren.tasks

import androidx.compose.ui.unit.dp

object Space {
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
    val xxl = 32.dp

    val touch = 48.dp
    val card = 20.dp
    val pill = 99.dp
    val icon = 22.dp
    val hero = 64.dp
    val maxWidth = 900.dp
    val sheetWidth = 600.dp
    val barHeight = 88.dp
    val hairline = 1.dp
}
