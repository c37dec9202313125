package com.prineren.tasks

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * A snapshot of a task at the time it was completed. Task fields are copied
 * rather than referenced, so the achievement keeps its own title, notes and
 * category.
 */
@Entity(tableName = "achievements")
data class Achievement(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val taskId: String,
    val title: String,
    val notes: String,
    val category: String,
    val priority: Int,
    val dueAt: Long?,
    val completedAt: Long,
    /** Time the achievement was revoked, or null while it still stands. */
    val revokedAt: Long? = null,
    val deletedAt: Long? = null,
)
