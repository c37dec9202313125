/*
 * Saves a task and resets adding. On API 33 and later it asks for the notification permission when
 * the task has a reminder but reminders are not yet permitted.
 */
package com.prineren.tasks

import android.Manifest
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class MainActivityTasksRootSaveClosure(
    private val app: TasksApp,
    private val requestNotifications: ManagedActivityResultLauncher<String, Boolean>,
    private val adding: MutableState<Boolean>,
) : suspend (Task) -> Unit {
    override suspend fun invoke(task: Task) {
        app.repository.save(task)
        adding.value = false
        if (task.reminder && Build.VERSION.SDK_INT >= 33 && !app.reminders.permitted()) {
            requestNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
