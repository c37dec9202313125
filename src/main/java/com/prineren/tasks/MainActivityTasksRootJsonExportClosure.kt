/*
 * Writes the JSON backup built by Backup.export to the picked document on the IO dispatcher. It
 * then confirms with a snackbar once that work has returned.
 */
package com.prineren.tasks

import android.content.Context
import android.net.Uri

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainActivityTasksRootJsonExportClosure(
    private val snack: SnackbarHostState,
    private val app: TasksApp,
    private val context: Context,
    private val uri: Uri,
) : suspend () -> Unit {
    override suspend fun invoke() {
        withContext(Dispatchers.IO) {
            // Write the JSON backup to the chosen document.
            val text = Backup.export(app.database)
            val stream = context.contentResolver.openOutputStream(uri) ?: error("Output unavailable")
            // use closes the writer, and with it the stream, even when write throws.
            stream.bufferedWriter(Charsets.UTF_8).use { it.write(text) }
        }
        snack.showSnackbar("حُفظت النسخة الاحتياطية")
    }
}
