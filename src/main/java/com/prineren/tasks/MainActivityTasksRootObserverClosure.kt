/*
 * Passes every stored task to the reminders' reconcile when launched as a block with a coroutine
 * scope.
 */
package com.prineren.tasks

import kotlinx.coroutines.CoroutineScope

internal class MainActivityTasksRootObserverClosure(
    private val app: TasksApp,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        app.reminders.reconcile(app.database.dao().allTasks())
    }
}
