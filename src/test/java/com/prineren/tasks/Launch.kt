package com.prineren.tasks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app under Robolectric, the stand-in for a device: the real TasksApp and MainActivity,
 * with -Dbackup=FILE restored first through Backup.restore and -DtaskId=ID as the reminder's extra.
 * Prints the texts on the screen and writes target/screen.png (and target/dialog.png when a dialog
 * is open). Not part of the test run.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<TasksApp>()
        System.getProperty("backup")?.let { runBlocking { Backup.restore(app.database, File(it).readText()) } }
        val intent = android.content.Intent(app, MainActivity::class.java).putExtra("taskId", System.getProperty("taskId"))
        ActivityScenario.launch<MainActivity>(intent).onActivity { activity ->
            Thread.sleep(1_000)
            rule.waitForIdle()
            rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
                .forEach { node -> node.config[SemanticsProperties.Text].forEach { println(it.text) } }
            save(activity.window.decorView, "screen")
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { save(it.window!!.decorView, "dialog") }
        }
    }

    private fun save(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote target/$name.png")
    }
}
