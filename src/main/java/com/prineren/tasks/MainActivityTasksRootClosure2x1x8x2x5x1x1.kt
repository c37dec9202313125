package com.prineren.tasks

internal class MainActivityTasksRootClosure2x1x8x2x5x1x1(
    private val app: TasksApp,
    private val id: String,
    private val i: Int,
) : suspend () -> Unit {
    override suspend fun invoke() {
        app.repository.toggleStep(id, i)
    }
}
