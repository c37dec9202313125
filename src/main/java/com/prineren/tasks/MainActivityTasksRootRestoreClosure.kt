/*
 * Restores the backup text, reconciles reminders against the resulting tasks, then shows the
 * count. A throwing restore skips both later steps.
 */
package com.prineren.tasks

import androidx.compose.material3.SnackbarHostState

internal class MainActivityTasksRootRestoreClosure(
    private val app: TasksApp,
    private val text: String,
    private val snack: SnackbarHostState,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Backup.restore(app.database, text)
        app.reminders.reconcile(app.database.dao().allTasks())
        snack.showSnackbar("استُعيدت النسخة · $count مهمة")
    }
}
