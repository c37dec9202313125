/*
 * Re-arms reminders after a reboot, app update, or clock or time-zone change by passing all
 * non-deleted tasks to the app's reminder reconciler on the app-wide coroutine scope.
 */
package com.prineren.tasks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.launch

class RestoreAlarmsReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        if (intent.action !in
            setOf(
                Intent.ACTION_BOOT_COMPLETED,
                Intent.ACTION_MY_PACKAGE_REPLACED,
                Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_TIMEZONE_CHANGED,
            )
        ) {
            return
        }

        // goAsync() keeps the broadcast alive until the reconcile coroutine has finished.
        val pending = goAsync()
        val app = context.applicationContext as TasksApp
        app.scope.launch {
            try {
                app.reminders.reconcile(app.database.dao().allTasks())
            } finally {
                // finish() sits in finally so the broadcast is released even when the query or
                // reconcile throws.
                pending.finish()
            }
        }
    }
}
