/*
 * Runs one editor save by calling onSave with the captured task. An IllegalArgumentException's
 * message becomes the refusal text, and any other exception gets a generic text. saving is cleared
 * in every case.
 */
package com.prineren.tasks

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class TaskEditorSaveClosure(private val onSave: suspend (Task) -> Unit, private val result: Task, private val saveError: MutableState<String?>, private val saving: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { try { onSave(result) } catch (e: Exception) { saveError.value = if (e is IllegalArgumentException) e.message else "تعذر حفظ المهمة. حاول مجددًا." } finally { saving.value = false } }
}
