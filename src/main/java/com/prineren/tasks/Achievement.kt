package com.prineren.tasks

import java.util.UUID

/**
 * A snapshot of a task at the time it was completed. Task fields are copied
 * rather than referenced, so the achievement keeps its own title, notes and
 * category.
 */
data class Achievement(
    val id: String = UUID.randomUUID().toString(),
    val taskId: String,
    val title: String,
    val notes: String,
    val category: String,
    val priority: Int,
    val dueAt: Long?,
    val completedAt: Long,
    /** Time the achievement was revoked, or null while it still stands. */
    val revokedAt: Long? = null
)
