package com.prineren.tasks

import androidx.compose.runtime.MutableState

internal class MainActivityTasksRootClosure2x1x8x2x4x1x1(
    private val app: TasksApp,
    private val id: String,
    private val detailId: MutableState<String?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        app.repository.delete(id)
        detailId.value = null
    }
}
