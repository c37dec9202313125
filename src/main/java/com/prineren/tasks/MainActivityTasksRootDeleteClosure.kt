/*
 * Deletes a task by id through the repository, then clears the selection held in detailId.
 */
package com.prineren.tasks

import androidx.compose.runtime.MutableState

internal class MainActivityTasksRootDeleteClosure(
    private val app: TasksApp,
    private val id: String,
    private val detailId: MutableState<String?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        app.repository.delete(id)
        detailId.value = null
    }
}
