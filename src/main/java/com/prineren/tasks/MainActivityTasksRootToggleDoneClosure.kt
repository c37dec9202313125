/*
 * Chooses between complete and reopen from the completedAt of the captured task, not from a fresh
 * read, then clears detailId.
 */
package com.prineren.tasks

import androidx.compose.runtime.MutableState

internal class MainActivityTasksRootToggleDoneClosure(
    private val task: Task,
    private val app: TasksApp,
    private val id: String,
    private val detailId: MutableState<String?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // تبديل حالة الإنجاز ثم إغلاق التفاصيل.
        if (task.completedAt == null) app.repository.complete(id) else app.repository.reopen(id)
        detailId.value = null
    }
}
