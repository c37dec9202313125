package com.prineren.tasks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.launch

/** Handles the alarms and notification actions that TaskReminders builds: REMIND, COMPLETE and SNOOZE. */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        val id = intent.getStringExtra("taskId") ?: return
        val pending = goAsync()
        val app = context.applicationContext as TasksApp
        app.scope.launch {
            try {
                val dao = app.database.dao()
                val now = System.currentTimeMillis()
                when (intent.action) {
                    "REMIND" -> {
                        val task = dao.task(id)?.takeIf { it.completedAt == null && it.reminder }
                        val at = task?.let { it.reminderAt ?: it.dueAt }
                        // Only the first call for this reminder time changes a row, so a repeated alarm shows nothing twice.
                        if (task != null && at != null && dao.markNotified(id, at, now) == 1) app.reminders.show(task)
                    }
                    "COMPLETE" -> app.repository.complete(id)
                    "SNOOZE" -> {
                        dao.snooze(id, now + 10 * 60_000L, now)
                        NotificationManagerCompat.from(context).cancel(id, 1)
                        app.reminders.reconcile(dao.allTasks())
                    }
                }
            } finally {
                pending.finish()
            }
        }
    }
}
