/*
 * Validates tasks and stores them, their completions and reopenings in Room, each change inside
 * db.withTransaction so a task's read and write land together. Completing writes an Achievement,
 * stamps its id on the task and, when TaskRules.nextDue returns a time, inserts the next
 * occurrence. Reopening revokes that achievement, and deletion only sets deletedAt. After save,
 * reopen, delete, and complete when it succeeds, onChange is awaited outside the transaction;
 * toggleStep does not call it.
 */
package com.prineren.tasks

import androidx.room.withTransaction
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.flow.Flow
import org.json.JSONArray

/** Validates and persists tasks and achievements inside Room transactions. */
class TaskRepository(
    val db: TaskDatabase, private val onChange: suspend () -> Unit = TaskRepositoryClosure()
) {
    val tasks: Flow<List<Task>> = db.dao().observeTasks()
    val achievements: Flow<List<Achievement>> = db.dao().observeAchievements()

    suspend fun save(task: Task) {
        require(task.title.isNotBlank() && task.title.length <= Backup.MAX_TITLE_LENGTH) { "اكتب عنوانًا من 1 إلى 160 حرفًا" }
        require(task.notes.length <= Backup.MAX_NOTES_LENGTH && task.category.isNotBlank() && task.category.length <= Backup.MAX_CATEGORY_LENGTH) { "تحقق من الملاحظات والتصنيف" }
        require(task.priority in 0..2) { "الأولوية غير صالحة" }
        // valueOf throws IllegalArgumentException for an unknown rule name, so a bad rule fails
        // before anything is written.
        val rule = RepeatRule.valueOf(task.repeatRule)
        // A reminder or a repeat rule other than NONE needs a due time.
        require(task.dueAt != null || (!task.reminder && rule == RepeatRule.NONE)) { "حدد موعدًا للتذكير أو التكرار" }
        // A positive repeatAnchorDay is kept; otherwise it becomes the day of month of dueAt in
        // the system zone (due on the 31st gives 31), or 0 without a due time.
        val clean = task.copy(
            title = task.title.trim(), category = task.category.trim(),
            repeatAnchorDay = task.repeatAnchorDay.takeIf { it > 0 } ?: task.dueAt?.let { Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).dayOfMonth } ?: 0,
            updatedAt = System.currentTimeMillis()
        )
        db.withTransaction {
            val dao = db.dao()
            val existing = dao.task(clean.id)
            if (existing == null) dao.insertNext(clean)
            else {
                // Keep reminder state only while the due time is unchanged.
                val sameDue = clean.dueAt == existing.dueAt
                // Completion and deletion fields always come from the stored row, so save never
                // completes, reopens or restores a task.
                val patched = clean.copy(
                    notifiedAt = existing.notifiedAt.takeIf { sameDue },
                    reminderAt = existing.reminderAt.takeIf { sameDue },
                    completedAt = existing.completedAt,
                    completionId = existing.completionId,
                    deletedAt = existing.deletedAt
                )
                dao.update(patched)
            }
        }
        onChange()
    }

    suspend fun complete(id: String, now: Long = System.currentTimeMillis(), zone: ZoneId = ZoneId.systemDefault()): Boolean {
        val done = db.withTransaction {
            // Returns false, and skips onChange, for a missing, already completed or deleted task.
            val task = db.dao().task(id) ?: return@withTransaction false
            if (task.completedAt != null || task.deletedAt != null) return@withTransaction false
            val achievement = Achievement(taskId = id, title = task.title, notes = task.notes, category = task.category,
                priority = task.priority, dueAt = task.dueAt, completedAt = now)
            db.dao().insert(achievement)
            db.dao().update(task.copy(updatedAt = now, completedAt = now, completionId = achievement.id))
            // When nextDue gives a time, a fresh task with the same rootId and every subtask
            // unchecked is inserted at that time.
            val next = task.dueAt?.let { TaskRules.nextDue(it, RepeatRule.valueOf(task.repeatRule), zone, task.repeatAnchorDay) }
            if (next != null) db.dao().insertNext(Task(rootId = task.rootId, title = task.title, notes = task.notes, category = task.category,
                priority = task.priority, starred = task.starred, dueAt = next, reminder = task.reminder, repeatRule = task.repeatRule,
                repeatAnchorDay = task.repeatAnchorDay, subtasks = resetSubtasks(task.subtasks), createdAt = now, updatedAt = now))
            true
        }
        if (done) onChange()
        return done
    }

    suspend fun reopen(id: String, now: Long = System.currentTimeMillis(), expectedCompletionId: String? = null) {
        db.withTransaction {
            val task = db.dao().task(id) ?: return@withTransaction
            // Because && binds tighter than ||, the completion id is compared only when
            // expectedCompletionId is given, so a newer completion is not reopened by mistake.
            if (task.completedAt == null || task.deletedAt != null || expectedCompletionId != null && task.completionId != expectedCompletionId) return@withTransaction
            // The achievement row is kept and marked with revokedAt rather than removed.
            task.completionId?.let { db.dao().achievement(it)?.let { past -> db.dao().update(past.copy(revokedAt = now)) } }
            db.dao().update(task.copy(updatedAt = now, completedAt = null, completionId = null))
        }
        // Runs even when the transaction returned early without changes.
        onChange()
    }

    suspend fun delete(id: String) {
        db.withTransaction {
            val task = db.dao().task(id) ?: return@withTransaction
            // Soft delete: the row stays, and later completes and toggleStep calls ignore it.
            db.dao().update(task.copy(deletedAt = System.currentTimeMillis(), updatedAt = System.currentTimeMillis()))
        }
        onChange()
    }

    suspend fun toggleStep(id: String, index: Int) {
        db.withTransaction {
            val task = db.dao().task(id) ?: return@withTransaction
            if (task.completedAt != null || task.deletedAt != null) return@withTransaction
            val steps = JSONArray(task.subtasks)
            // An out-of-range index leaves the task unchanged.
            if (index !in 0 until steps.length()) return@withTransaction
            val step = steps.getJSONObject(index)
            // A step with no "done" key counts as false, so the first toggle sets it to true.
            step.put("done", !step.optBoolean("done"))
            db.dao().update(task.copy(subtasks = steps.toString(), updatedAt = System.currentTimeMillis()))
        }
    }

    /**
     * JSONArray throws JSONException on malformed subtasks text.
     */
    private fun resetSubtasks(raw: String): String = JSONArray(raw).also { array ->
        for (index in 0 until array.length()) array.getJSONObject(index).put("done", false)
    }.toString()
}
