package com.prineren.tasks

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(
    tableName = "tasks",
    indices = [
        Index(value = ["rootId", "dueAt"], unique = true),
        Index(value = ["starred", "dueAt"]),
        Index(value = ["notifiedAt", "reminder", "reminderAt", "deletedAt", "completedAt"]),
    ],
)
data class Task(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    /** Identity shared by all tasks of one recurring chain. */
    val rootId: String = UUID.randomUUID().toString(),
    val title: String,
    val notes: String = "",
    val category: String = "\u0634\u062e\u0635\u064a",
    val priority: Int = 0,
    val starred: Boolean = false,
    val dueAt: Long? = null,
    val reminder: Boolean = false,
    val reminderAt: Long? = null,
    /** The reminder time the user was already notified for. */
    val notifiedAt: Long? = null,
    val repeatRule: String = RepeatRule.NONE.name,
    /** Day-of-month anchor for repeating tasks; 0 when unset. */
    val repeatAnchorDay: Int = 0,
    /** JSON array of subtasks; "[]" = none. */
    val subtasks: String = "[]",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val completedAt: Long? = null,
    /** Id of the Achievement recorded for this completion. */
    val completionId: String? = null,
    val deletedAt: Long? = null,
)
