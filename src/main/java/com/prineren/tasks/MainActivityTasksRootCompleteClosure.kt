/*
 * Completes one task through the repository and shows the snackbar only when complete returns
 * true.
 */
package com.prineren.tasks

import androidx.compose.material3.SnackbarHostState

internal class MainActivityTasksRootCompleteClosure(
    private val app: TasksApp,
    private val task: Task,
    private val snack: SnackbarHostState,
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (app.repository.complete(task.id))
            snack.showSnackbar("أضفت إنجازًا جديدًا إلى سجلك")
    }
}
