/*
 * Restores a backup's tasks and achievement events into the database and returns how many tasks
 * the backup held. It first requires every event to name a task that is stored now or is in the
 * backup. It then inserts missing tasks, overwrites stored ones whose updatedAt is newer, and
 * checks the events again. Events follow, and last it requires every completed task to point at a
 * matching, unrevoked event.
 */
package com.prineren.tasks

/** Merges backed-up tasks and achievement events into the database, checking consistency; returns the number of tasks restored. */
class BackupRestoreClosure(private val db: TaskDatabase, private val tasks: List<Task>, private val events: List<Achievement>) : suspend () -> Int {
    override suspend fun invoke(): Int {
        val existing = db.dao().allTasks().mapTo(mutableSetOf()) { it.id }
        val combined = existing + tasks.mapTo(mutableSetOf()) { it.id }
        // A failure here throws IllegalArgumentException before anything is written.
        require(events.all { it.taskId in combined }) { "سجل إنجاز يتبع مهمة مفقودة" }

        tasks.forEach { task ->
            val current = db.dao().task(task.id)
            if (current == null) db.dao().insertNext(task)
            else if (task.updatedAt > current.updatedAt) db.dao().update(task)
        }
        val finalTasks = db.dao().allTasks()
        require(events.all { it.taskId in finalTasks.map(Task::id).toSet() }) { "تعارض في معرّفات المهام المتكررة" }

        events.forEach { event ->
            val current = db.dao().achievement(event.id)
            if (current == null) db.dao().insert(event)
            else if ((event.revokedAt ?: 0L) > (current.revokedAt ?: 0L)) db.dao().update(event)
        }
        require(db.dao().allTasks().filter { it.completedAt != null }.all {
            val event = it.completionId?.let { id -> db.dao().achievement(id) }
            event != null && event.taskId == it.id && event.revokedAt == null
        }) { "سجل إكمال غير متسق" }
        // Includes tasks left unchanged because they were not newer.
        return tasks.size
    }
}
