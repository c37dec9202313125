/*
 * Drives whole user flows through MainActivity under Robolectric with the application's own
 * database, repository and reminders, finding widgets by their visible text. The helpers wrap
 * Compose test-rule lookups: show and gone wait up to ten seconds for a substring match in the
 * unmerged tree, and click, press and tick wait for text before acting. Database access goes
 * through runBlocking, so a test can seed rows before start and assert on stored rows afterwards.
 * File pickers are answered by delivering a result to the activity's last request for one.
 */
package com.prineren.tasks

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Each job as a user runs it, through MainActivity and the real TasksApp. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    /**
     * An empty rule attaches to whichever activity the scenario launches, so start must run before
     * any node lookup.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<TasksApp>()
    /**
     * Every test reads and writes through the same TasksApp database that the screens use.
     */
    private val dao = app.database.dao()
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * A non-null taskId launches with that task selected, and detailsTickCompleteAndDelete relies
     * on this to reach the task's steps.
     */
    private fun start(taskId: String? = null) {
        scenario = ActivityScenario.launch(Intent(app, MainActivity::class.java).putExtra("taskId", taskId))
    }
    /**
     * Blocks the test thread until the suspend block finishes.
     */
    private fun <T> db(block: suspend () -> T) = runBlocking { block() }
    /**
     * Saves in order through the repository, the same path the editor's save takes.
     */
    private fun save(vararg tasks: Task) = db { tasks.forEach { app.repository.save(it) } }
    /**
     * Matches substrings in the unmerged tree, so text inside merged rows or longer labels also
     * counts.
     */
    private fun seen(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun show(text: String) = rule.waitUntil(10_000) { seen(text) }
    private fun gone(text: String) = rule.waitUntil(10_000) { !seen(text) }
    /**
     * click takes the first match without scrolling. press scrolls the match into view first, for
     * nodes that may lie below the visible area, such as the editor's buttons.
     */
    private fun click(text: String) { show(text); rule.onAllNodesWithText(text).onFirst().performClick() }
    private fun press(text: String) { show(text); rule.onAllNodesWithText(text).onFirst().performScrollTo().performClick() }
    /**
     * Unlike click, this needs a clickable node and exactly one match, since onNode fails when
     * several nodes match.
     */
    private fun button(text: String) {
        val matcher = hasText(text) and hasClickAction()
        rule.waitUntil(10_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(matcher).performClick()
    }
    /**
     * Accepts only selectable nodes, so a tab is chosen over other text with the same label.
     */
    private fun tab(label: String) = rule.onNode(hasText(label) and isSelectable()).performClick()
    /**
     * Picks the toggleable node that has a sibling with this text, such as a task row's checkbox.
     */
    private fun tick(text: String) { show(text); rule.onNode(isToggleable() and hasAnySibling(hasText(text)), useUnmergedTree = true).performClick() }
    /**
     * Replaces the contents of the editable field whose label or text matches.
     */
    private fun type(label: String, text: String) = rule.onNode(hasText(label) and hasSetTextAction()).performTextReplacement(text)
    /**
     * Delivers RESULT_OK with a file Uri to the most recent activity started for a result. Call it
     * right after the click that opens the picker.
     */
    private fun answerPicker(file: File) = scenario.onActivity {
        val shadow = shadowOf(it)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }
    private fun ComposeTestRule.onAllNodesWithText(text: String) = onAllNodes(hasText(text, substring = true), useUnmergedTree = true)

    @Test
    fun startsOnTasksAndSearchNarrows() {
        save(Task(title = "شراء خبز"), Task(title = "قراءة كتاب"))
        start()
        // The reminder channel must exist once the activity has launched.
        assertTrue(app.getSystemService(NotificationManager::class.java).getNotificationChannel(TaskReminders.CHANNEL) != null)
        show("شراء خبز")
        show("قراءة كتاب")
        // Typing into the search field must hide the task that does not match and keep the one
        // that does.
        type("\u0627\u0628\u062d\u062b \u0641\u064a \u0645\u0647\u0627\u0645\u0643", "كتاب")
        gone("شراء خبز")
        show("قراءة كتاب")
    }

    @Test
    fun completingFromTheListRecordsAndRepeatsOnce() {
        // One hour from now.
        val due = System.currentTimeMillis() + 3_600_000
        val task = Task(title = "رياضة", dueAt = due, repeatRule = "DAILY")
        save(task)
        start()
        // Ticking completes the task, and exactly one achievement must name it.
        tick("رياضة")
        show("أضفت إنجازًا جديدًا إلى سجلك")
        assertEquals(task.id, db { dao.allAchievements() }.single().taskId)
        // Reopening and then completing again must not add a second repeat copy. The chain sharing
        // rootId holds the original plus one successor, due one DAILY step later.
        db { app.repository.reopen(task.id); app.repository.complete(task.id) }
        val chain = db { dao.allTasks() }.filter { it.rootId == task.rootId }
        assertEquals(2, chain.size)
        assertEquals(TaskRules.nextDue(due, RepeatRule.DAILY), chain.single { it.id != task.id }.dueAt)
    }

    @Test
    fun editorAddsRefusesAndEdits() {
        start()
        click("\u0645\u0647\u0645\u0629 \u062c\u062f\u064a\u062f\u0629")
        // An empty title must be refused inside the editor with the length message, and nothing
        // may be stored.
        press("حفظ")
        show("اكتب عنوانًا من 1 إلى 160 حرفًا")
        assertTrue(db { dao.allTasks() }.isEmpty())
        type("العنوان", "مهمة أولى")
        type("خطوة جديدة", "خطوة")
        press("إضافة")
        press("حفظ")
        // The editor counts as closed once its title label has gone.
        gone("العنوان")
        click("مهمة أولى")
        click("تعديل")
        type("العنوان", "مهمة معدلة")
        press("حفظ")
        gone("العنوان")
        show("مهمة معدلة")
        val saved = db { dao.allTasks() }.single()
        // Compares title and first step as one pair, so one assertion covers both.
        assertEquals("مهمة معدلة" to "خطوة", saved.title to JSONArray(saved.subtasks).getJSONObject(0).getString("title"))
    }

    @Test
    fun detailsTickCompleteAndDelete() {
        val task = Task(title = "ترتيب", subtasks = """[{"title":"الأولى","done":false},{"title":"الثانية","done":false}]""")
        val other = Task(title = "غسيل")
        save(task, other)
        start(task.id)
        click("الثانية")
        // Clicking the second step must store done at index 1.
        rule.waitUntil(5_000) { db { JSONArray(dao.task(task.id)!!.subtasks).getJSONObject(1).getBoolean("done") } }
        click("تم الإنجاز")
        rule.waitUntil(5_000) { db { dao.allAchievements() }.size == 1 }
        // Once completed, the task must leave the list.
        gone("ترتيب")
        click("غسيل")
        click("حذف")
        gone("غسيل")
        assertNull(db { dao.task(other.id) })
    }

    @Test
    fun calendarListsTheDayInDueOrder() {
        // Today at noon local time. The tasks sit at 18:00 (noon + 6 h) and 09:00 (noon - 3 h), so
        // both fall on today whatever time the test runs.
        val noon = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        save(Task(title = "مساء", dueAt = noon + 6 * 3_600_000), Task(title = "صباح", dueAt = noon - 3 * 3_600_000))
        start()
        tab("التقويم")
        // Scrolls the calendar's scrollable list to index 3 so that later items are composed
        // before the search.
        rule.onNode(hasScrollAction()).performScrollToIndex(3)
        show("مساء")
        // Checks order by vertical position: the 09:00 task must be drawn above the 18:00 one.
        val order = rule.onAllNodes(hasText("صباح") or hasText("مساء")).fetchSemanticsNodes().map { it.boundsInRoot.top }
        assertTrue(order[0] < order[1])
        val next = LocalDate.now().plusMonths(1)
        rule.onNode(hasScrollAction()).performScrollToIndex(0)
        // Moves to the next month, waits for its year, picks day 1 and expects a fixed message for
        // that empty day.
        rule.onNode(androidx.compose.ui.test.hasContentDescription("\u0627\u0644\u0634\u0647\u0631 \u0627\u0644\u062a\u0627\u0644\u064a")).performClick()
        show("${next.year}")
        click("1")
        rule.onNode(hasScrollAction()).performScrollToIndex(3)
        show("\u064a\u0648\u0645 \u064a\u062a\u0633\u0639 \u0644\u0645\u0627 \u062a\u062e\u062a\u0627\u0631")
    }

    @Test
    fun achievementsLogReturnAndExport() {
        val a = Task(title = "كتابة")
        val b = Task(title = "طبخ")
        save(a, b)
        // Both tasks are completed today, which gives a streak of 1 and a week count of 2.
        db { app.repository.complete(a.id); app.repository.complete(b.id) }
        start()
        tab("الإنجازات")
        show("كتابة")
        show("أيام متتالية: 1")
        show("هذا الأسبوع: 2")
        val file = File(app.cacheDir, "log.csv")
        click(export)
        answerPicker(file)
        show("حُفظ سجل الإنجازات")
        // Compares only the first column of each CRLF-separated line, meaning the BOM-prefixed
        // header and the quoted titles. A set is used so row order does not matter.
        assertEquals(setOf("\uFEFFالعنوان", "\"طبخ\"", "\"كتابة\""), file.readText().split("\r\n").map { it.substringBefore(',') }.toSet())
        click("طبخ")
        // Sending the achievement back to the tasks must reopen the task and clear completedAt.
        click("\u0623\u0639\u062f \u0625\u0644\u0649 \u0627\u0644\u0645\u0647\u0627\u0645")
        gone("طبخ")
        assertNull(db { dao.task(b.id) }!!.completedAt)
        click(export)
        // A path inside a missing directory makes the write fail, and the shared failure text must
        // appear.
        answerPicker(File(app.cacheDir, "missing/log.csv"))
        show(failed)
    }

    @Test
    fun backupRestoreAndTheme() {
        val task = Task(title = "نسخ")
        save(task, Task(title = "باقية"))
        // One of the two tasks is completed, so the backup holds 2 tasks and 1 achievement.
        db { app.repository.complete(task.id) }
        start()
        tab("الإعدادات")
        val file = File(app.cacheDir, "backup.json")
        click("حفظ نسخة احتياطية")
        answerPicker(file)
        show("حُفظت النسخة الاحتياطية")
        // Waits for the snackbar to leave so that the restore snackbar does not queue behind it.
        gone("حُفظت النسخة الاحتياطية")
        // Room refuses clearAllTables on the main thread, hence Dispatchers.IO.
        db { withContext(Dispatchers.IO) { app.database.clearAllTables() } }
        click("فتح نسخة")
        answerPicker(file)
        // Opening the file only loads its text, and the restore runs when the dialog's button is
        // pressed.
        button("\u0627\u0633\u062a\u0639\u0627\u062f\u0629")
        show("استُعيدت النسخة · 2 مهمة")
        gone("استُعيدت النسخة")
        // Restoring into the empty database must bring back both tasks and the achievement.
        assertEquals(2 to 1, db { dao.allTasks().size to dao.allAchievements().size })
        // Content that is not a backup must end in the failure dialog, which its button dismisses.
        file.writeText("not a backup")
        click("فتح نسخة")
        answerPicker(file)
        button("\u0627\u0633\u062a\u0639\u0627\u062f\u0629")
        show(failed)
        click("\u062d\u0633\u0646\u064b\u0627")
        gone(failed)

        click("داكن")
        // The dark colour must show at the top of the window and show again after recreate, so the
        // theme choice survives recreation.
        rule.waitUntil(5_000) { barColor() == 0xFF1C2822.toInt() }
        scenario.recreate()
        rule.waitUntil(5_000) { barColor() == 0xFF1C2822.toInt() }
    }

    @Test
    fun resumingReconcilesAlarms() {
        val due = System.currentTimeMillis() + 3_600_000
        save(Task(title = "دواء", dueAt = due, reminder = true))
        start()
        // Gives the launch-time reconcile time to run before checking that it scheduled nothing.
        Thread.sleep(300)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        assertNull(alarms.peekNextScheduledAlarm())
        // Granted while the app runs: only the next resume sets the alarm.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Stepping down to STARTED and back up produces a fresh resume.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        rule.waitUntil(5_000) { alarms.peekNextScheduledAlarm()?.triggerAtTime == due }
    }

    /**
     * Escaped labels shared by several tests.
     */
    private val export = "\u062a\u0635\u062f\u064a\u0631"
    private val failed = "\u062a\u0639\u0630\u0631 \u0625\u062a\u0645\u0627\u0645 \u0627\u0644\u0639\u0645\u0644\u064a\u0629"
    /**
     * Draws the whole window into a bitmap and reads the pixel 5 px from the top at the horizontal
     * centre.
     */
    private fun barColor(): Int {
        var color = 0
        scenario.onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            color = bitmap.getPixel(view.width / 2, 5)
        }
        return color
    }
}
