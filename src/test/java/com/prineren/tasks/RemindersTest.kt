/*
 * Checks alarm scheduling, the reminder notification and its two actions, and boot-time
 * restoration. Robolectric's shadow AlarmManager and NotificationManager stand in for the system
 * services, while the repository and database are the application's own. settle idles the main
 * looper up to 50 times with 10 ms sleeps, so receivers' coroutines can finish. eventually fails
 * if its check is still false after that.
 */
package com.prineren.tasks

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Alarms and notifications, with Robolectric's AlarmManager and NotificationManager as the device's. */
@RunWith(AndroidJUnit4::class)
class RemindersTest {
    private val app = ApplicationProvider.getApplicationContext<TasksApp>()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val dao = app.database.dao()
    /**
     * One hour ahead, so the reminder is still in the future when saved.
     */
    private val due = System.currentTimeMillis() + 3_600_000

    private fun settle(until: () -> Boolean = { false }) {
        // Stops early once until holds. The default never holds, so a bare settle runs all 50
        // rounds.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); if (until()) return; Thread.sleep(10) }
    }
    private fun eventually(check: () -> Boolean) { settle(check); if (!check()) fail() }

    @Test
    fun reminderFiresOnceSnoozesAndCompletes() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val task = Task(title = "دواء", dueAt = due, reminder = true)
        runBlocking { app.repository.save(task) }
        // With the permission granted, save alone must schedule an alarm at the due time.
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(due, alarm.triggerAtTime)
        alarm.operation!!.send()
        eventually { notifications.allNotifications.size == 1 }
        val shown = notifications.allNotifications.single()
        // The shown notification must carry exactly two actions.
        assertEquals(2, shown.actions.size)
        app.getSystemService(NotificationManager::class.java).cancelAll()
        // Firing the same alarm again after clearing must show nothing, because the first firing
        // already marked that reminder time as notified.
        alarm.operation!!.send()
        settle()
        assertTrue(notifications.allNotifications.isEmpty())

        val before = System.currentTimeMillis()
        // Action 1 snoozes, so an alarm must appear 600,000 ms (ten minutes) after a moment
        // between before and now.
        shown.actions[1].actionIntent.send()
        eventually { alarms.scheduledAlarms.any { it.triggerAtTime in before + 600_000..System.currentTimeMillis() + 600_000 } }

        // Action 0 completes the task and must record exactly one achievement for it.
        shown.actions[0].actionIntent.send()
        eventually { runBlocking { dao.allAchievements() }.size == 1 }
        assertEquals(task.id, runBlocking { dao.allAchievements() }.single().taskId)
    }

    @Test
    fun bootRestoresAlarmsAndOtherActionsAreIgnored() {
        runBlocking { app.repository.save(Task(title = "دواء", dueAt = due, reminder = true)) }
        // Without the permission, saving schedules no alarm.
        assertNull(alarms.peekNextScheduledAlarm())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // RestoreAlarmsReceiver must ignore SCREEN_ON and reschedule only on BOOT_COMPLETED.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON).setClass(app, RestoreAlarmsReceiver::class.java))
        settle()
        assertNull(alarms.peekNextScheduledAlarm())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, RestoreAlarmsReceiver::class.java))
        eventually { alarms.peekNextScheduledAlarm()?.triggerAtTime == due }
    }
}
