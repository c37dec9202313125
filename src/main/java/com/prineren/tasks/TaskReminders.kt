/*
 * Keeps each task's reminder alarm and notification in step with the task's state. reconcile
 * cancels each listed task's alarm, removes its notification once it is deleted, completed or has
 * reminders off, and re-arms a wake-up alarm for pending tasks not yet notified for their reminder
 * time. show posts the notification, whose complete and snooze buttons are broadcasts to
 * ReminderReceiver built by the same intent helpers. createChannel must run before notifications
 * on CHANNEL can appear on API 26 and later.
 */
package com.prineren.tasks

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

class TaskReminders(private val context: Context) {
    fun createChannel() { val manager = context.getSystemService(NotificationManager::class.java); val channel = NotificationChannel(CHANNEL, "تذكير بالمهام", NotificationManager.IMPORTANCE_HIGH).apply { description = "مواعيد مهامك في إنجاز حياة" }; manager.createNotificationChannel(channel) }
    fun permitted(): Boolean = (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) && NotificationManagerCompat.from(context).areNotificationsEnabled()
    /**
     * The data URI carries both id and action, so intents for different tasks or actions are not
     * equal under Intent.filterEquals and get separate PendingIntents despite the shared request
     * code 0.
     */
    private fun intent(id: String, action: String = "REMIND") = Intent(context, ReminderReceiver::class.java).setAction(action).setData(Uri.parse("hayaat-tasks://task/$id/$action")).putExtra("taskId", id)
    private fun pending(id: String, action: String = "REMIND") = PendingIntent.getBroadcast(context, 0, intent(id, action), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    fun reconcile(tasks: List<Task>) {
        val alarms = context.getSystemService(AlarmManager::class.java)
        // The target time is reminderAt, else dueAt; a task with neither only has its alarm
        // cancelled. A missing notifiedAt counts as 0, so an alarm is set only if the last notice
        // predates the target. maxOf moves past targets forward: a reminder due five minutes ago
        // fires one second from now.
        tasks.forEach { task -> alarms.cancel(pending(task.id)); if (task.deletedAt != null || task.completedAt != null || !task.reminder) NotificationManagerCompat.from(context).cancel(task.id, 1); val at = task.reminderAt ?: task.dueAt ?: return@forEach; if (task.deletedAt == null && task.completedAt == null && task.reminder && permitted() && (task.notifiedAt ?: 0L) < at) alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, maxOf(at, System.currentTimeMillis() + 1_000), pending(task.id)) }
    }
    fun show(task: Task): Boolean {
        if (!permitted()) return false
        val open = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java).setData(Uri.parse("hayaat-tasks://open/${task.id}")).putExtra("taskId", task.id), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL).setSmallIcon(android.R.drawable.ic_menu_agenda).setContentTitle(task.title).setContentText("${task.category} · حان وقت خطوة جديدة").setStyle(NotificationCompat.BigTextStyle().bigText(task.notes.ifBlank { "كل خطوة تنجزها تصنع فرقًا." })).setContentIntent(open).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH).addAction(0, "تم الإنجاز", pending(task.id, "COMPLETE")).addAction(0, "بعد 10 دقائق", pending(task.id, "SNOOZE")).build()
        // Tag task.id with id 1 matches the cancel in reconcile; a throw from notify yields false,
        // as does missing permission.
        return runCatching { NotificationManagerCompat.from(context).notify(task.id, 1, notification); true }.getOrDefault(false)
    }
    companion object { const val CHANNEL = "task_reminders" }
}
