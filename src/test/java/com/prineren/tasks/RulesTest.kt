/*
 * Checks the rules that the repository, TaskRules and Backup enforce, using the app's shared
 * repository and database taken from the application context. Tests write through repo and then
 * read stored rows through dao to see the actual state. Date and streak rules are called directly
 * with a fixed zone. Backup exports from the app database and restores into a fresh in-memory Room
 * database so both copies can be compared.
 */
package com.prineren.tasks

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The rules the jobs rest on: TaskRepository, TaskRules and Backup. */
@RunWith(AndroidJUnit4::class)
class RulesTest {
    private val app = ApplicationProvider.getApplicationContext<TasksApp>()
    private val repo = app.repository
    private val dao = app.database.dao()

    /**
     * Returns the thrown message, or null if nothing was thrown; any thrown exception other than
     * IllegalArgumentException fails the test.
     */
    private fun refusal(block: suspend () -> Unit): String? =
        runCatching { runBlocking { block() } }.exceptionOrNull()?.also { assertTrue(it is IllegalArgumentException) }?.message

    @Test
    fun saveRefusesBadTasksAndTrims() = runBlocking {
        // A title of only spaces is refused.
        assertEquals("اكتب عنوانًا من 1 إلى 160 حرفًا", refusal { repo.save(Task(title = "  ")) })
        assertEquals("حدد موعدًا للتذكير أو التكرار", refusal { repo.save(Task(title = "a", reminder = true)) })
        assertEquals("حدد موعدًا للتذكير أو التكرار", refusal { repo.save(Task(title = "a", repeatRule = "DAILY")) })
        // Priority 3 is refused.
        assertEquals("الأولوية غير صالحة", refusal { repo.save(Task(title = "a", priority = 3)) })
        // Refused saves leave no row behind.
        assertTrue(dao.allTasks().isEmpty())
        val task = Task(title = "  read  ", category = " home ", dueAt = 1_000_000L)
        repo.save(task)
        // The stored text is trimmed, so "  read  " becomes "read" and " home " becomes "home".
        assertEquals("read" to "home", dao.task(task.id)!!.let { it.title to it.category })
        // An edit keeps the reminder state while the due time stays, and drops it when it moves.
        dao.markNotified(task.id, 1_000_000L, 1L)
        repo.save(task.copy(title = "read more"))
        // The title changes but dueAt stays 1_000_000, so notifiedAt is kept.
        assertEquals(1_000_000L, dao.task(task.id)!!.notifiedAt)
        repo.save(task.copy(dueAt = 2_000_000L))
        assertNull(dao.task(task.id)!!.notifiedAt)
    }

    @Test
    fun completeReopenDeleteAndSteps() = runBlocking {
        val task = Task(title = "a", subtasks = """[{"title":"s","done":false}]""")
        repo.save(task)
        // Index 0 flips the only step to done; index 5 is out of range, and the assert below shows
        // it leaves the step untouched without throwing.
        repo.toggleStep(task.id, 0)
        repo.toggleStep(task.id, 5)
        assertTrue(JSONArray(dao.task(task.id)!!.subtasks).getJSONObject(0).getBoolean("done"))
        assertTrue(repo.complete(task.id))
        // Completing an already completed task returns false and records no second achievement.
        assertFalse(repo.complete(task.id))
        assertEquals(1, dao.allAchievements().size)
        // A completion id that does not match leaves the task completed.
        repo.reopen(task.id, expectedCompletionId = "another")
        assertTrue(dao.task(task.id)!!.completedAt != null)
        // With the matching id, completedAt is cleared and the achievement is kept but marked
        // revoked.
        repo.reopen(task.id, expectedCompletionId = dao.task(task.id)!!.completionId)
        assertNull(dao.task(task.id)!!.completedAt)
        assertTrue(dao.allAchievements().single().revokedAt != null)
        repo.delete(task.id)
        assertNull(dao.task(task.id))
    }

    @Test
    fun rules() {
        val zone = ZoneId.of("Asia/Riyadh")
        val jan31 = ZonedDateTime.of(2027, 1, 31, 9, 0, 0, 0, zone)
        val feb = TaskRules.nextDue(jan31.toInstant().toEpochMilli(), RepeatRule.MONTHLY, zone, 31)!!
        assertEquals(jan31.withMonth(2).withDayOfMonth(28).toInstant().toEpochMilli(), feb)
        assertEquals(jan31.withMonth(3).toInstant().toEpochMilli(), TaskRules.nextDue(feb, RepeatRule.MONTHLY, zone, 31))
        assertNull(TaskRules.nextDue(feb, RepeatRule.NONE, zone))

        val today = LocalDate.of(2026, 12, 18)
        fun on(day: LocalDate, revoked: Long? = null) = Achievement(taskId = "t", title = "t", notes = "", category = "c", priority = 0,
            dueAt = null, completedAt = day.atTime(12, 0).atZone(zone).toInstant().toEpochMilli(), revokedAt = revoked)
        // Dec 18 and 17 count, but Dec 16 is missing, so the run stops at 2 and Dec 15 is ignored.
        assertEquals(2, TaskRules.streak(listOf(on(today), on(today.minusDays(1)), on(today.minusDays(3))), today, zone))
        // A revoked completion today does not count, yet yesterday's completion still gives 1.
        assertEquals(1, TaskRules.streak(listOf(on(today.minusDays(1)), on(today, revoked = 1L)), today, zone))
        // Friday Dec 18 maps back to Saturday Dec 12, and a Saturday maps to itself.
        assertEquals(LocalDate.of(2026, 12, 12), TaskRules.weekStart(today))
        assertEquals(LocalDate.of(2026, 12, 12), TaskRules.weekStart(LocalDate.of(2026, 12, 12)))
    }

    @Test
    fun backupRoundTripAndRefusals() = runBlocking {
        val task = Task(title = "a", dueAt = 5_000L, repeatRule = "WEEKLY", subtasks = """[{"title":"s","done":true}]""")
        repo.save(task)
        repo.save(Task(title = "b"))
        repo.complete(task.id)
        val text = Backup.export(app.database)
        val other = Room.inMemoryDatabaseBuilder(app, TaskDatabase::class.java).build()
        // 3 counts the two saved tasks plus the one achievement.
        assertEquals(3, Backup.restore(other, text))
        // Tasks are compared as sets, so row order does not matter.
        assertEquals(dao.allTasks().toSet(), other.dao().allTasks().toSet())
        assertEquals(dao.allAchievements(), other.dao().allAchievements())

        val doc = JSONObject(text)
        assertEquals("صيغة النسخة غير مدعومة", refusal { Backup.restore(other, doc.put("format", "other").toString()) })
        // put changes doc in place, so the format must be set back before the duplicate-id case is
        // tested.
        val tasks = doc.put("format", "hayaat-tasks").getJSONArray("tasks")
        tasks.put(tasks.getJSONObject(0))
        assertEquals("تحتوي النسخة على معرّفات مكررة", refusal { Backup.restore(other, doc.toString()) })
        other.close()
    }

    @Test
    fun csvQuotesNeutralizesAndSkipsRevoked() {
        fun event(title: String, revoked: Long? = null) = Achievement(taskId = "t", title = title, notes = "n", category = "c",
            priority = 0, dueAt = null, completedAt = 0L, revokedAt = revoked)
        // Inner quotes are doubled, a leading "=" gets an apostrophe, and the revoked event is
        // left out. The output starts with a byte-order mark, separates rows with CRLF and has no
        // trailing newline.
        val csv = Backup.csv(listOf(event("say \"hi\""), event("=SUM(A1)"), event("gone", 1L)))
        assertEquals(
            "\uFEFFالعنوان,التصنيف,وقت الإنجاز,الملاحظات\r\n" +
                "\"say \"\"hi\"\"\",\"c\",\"1970-01-01T00:00:00Z\",\"n\"\r\n\"'=SUM(A1)\",\"c\",\"1970-01-01T00:00:00Z\",\"n\"",
            csv,
        )
    }
}
