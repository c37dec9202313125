package com.prineren.tasks

// Reconciles the reminders against every stored task.
internal class MainActivityTasksRootRequestNotificationsClosure(
    private val app: TasksApp,
) : suspend () -> Unit {
    override suspend fun invoke() {
        app.reminders.reconcile(app.database.dao().allTasks())
    }
}
