/*
 * Toggles the subtask at index for task id through the repository.
 */
package com.prineren.tasks

internal class MainActivityTasksRootToggleStepClosure(
    private val app: TasksApp,
    private val id: String,
    private val index: Int,
) : suspend () -> Unit {
    override suspend fun invoke() {
        app.repository.toggleStep(id, index)
    }
}
