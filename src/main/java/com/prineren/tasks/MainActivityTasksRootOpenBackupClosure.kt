/*
 * Loads a user-picked backup into memory in buffer-sized chunks on the IO dispatcher and refuses
 * files larger than Backup.MAX_BACKUP_BYTES. The decoded UTF-8 text goes into importText for a
 * later restore step.
 */
package com.prineren.tasks

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the picked backup on the IO dispatcher and hands the text to the import state.
 */
internal class MainActivityTasksRootOpenBackupClosure(
    private val context: Context,
    private val uri: Uri,
    private val importText: MutableState<String>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val text = withContext(Dispatchers.IO) {
            // Size-capped read, at most 8 MiB.
            context.contentResolver.openInputStream(uri)?.use { input ->
                val out = ByteArrayOutputStream()
                val buf = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    // The size is checked before each write, so the buffer never passes the cap.
                    // An oversized file makes require throw IllegalArgumentException, and
                    // importText keeps its old value.
                    require(out.size() + n <= Backup.MAX_BACKUP_BYTES)
                    out.write(buf, 0, n)
                }
                out.toString(Charsets.UTF_8.name())
            } ?: error("Input unavailable")
        }
        importText.value = text
    }
}
