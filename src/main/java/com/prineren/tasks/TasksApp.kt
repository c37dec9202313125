/*
 * Application that lazily creates the single database, reminder helper and repository, and on
 * start creates the notification channel and re-arms every task alarm on a background IO scope.
 */
package com.prineren.tasks

import android.app.Application
import androidx.room.Room
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class TasksApp : Application() {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val database: TaskDatabase by lazy { Room.databaseBuilder(this, TaskDatabase::class.java, "hayaat-tasks.db").build() }
    val reminders: TaskReminders by lazy { TaskReminders(this) }
    /**
     * The repository's callback re-reconciles every task's alarms against the current database
     * contents.
     */
    val repository: TaskRepository by lazy { TaskRepository(database) { reminders.reconcile(database.dao().allTasks()) } }
    override fun onCreate() { super.onCreate(); reminders.createChannel(); scope.launch { reminders.reconcile(database.dao().allTasks()) } }
}
