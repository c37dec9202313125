/*
 * Reopens the event's task, passing the event id as the expected completion, then clears
 * eventDetail so the event's detail closes.
 */
package com.prineren.tasks

import androidx.compose.runtime.MutableState

internal class MainActivityTasksRootRevokeAchievementClosure(
    private val app: TasksApp,
    private val event: Achievement,
    private val eventDetail: MutableState<Achievement?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // التراجع بمعرّف السجلّ.
        app.repository.reopen(event.taskId, expectedCompletionId = event.id)
        eventDetail.value = null
    }
}
