/*
 * Writes every achievement as CSV to a user-picked document. The database read and the file write
 * run on the IO dispatcher, and the confirmation snackbar appears after that switch returns.
 */
package com.prineren.tasks

import android.content.Context
import android.net.Uri

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainActivityTasksRootCsvExportClosure(
    private val snack: SnackbarHostState,
    private val app: TasksApp,
    private val context: Context,
    private val uri: Uri,
) : suspend () -> Unit {
    override suspend fun invoke() {
        withContext(Dispatchers.IO) {
            // Write the achievement log to the chosen CSV document.
            val text = Backup.csv(app.database.dao().allAchievements())
            // A null stream throws IllegalStateException, so the snackbar is then skipped.
            val stream = context.contentResolver.openOutputStream(uri) ?: error("Output unavailable")
            stream.bufferedWriter(Charsets.UTF_8).use { it.write(text) }
        }
        snack.showSnackbar("حُفظ سجل الإنجازات")
    }
}
