/*
 * Shows a dialog for editing a task, where every field change replaces the draft with a modified
 * copy. Nothing reaches storage until Save hands the draft to onSave. Due date and time come from
 * platform picker dialogs and are written back through setDue in the system time zone. Subtasks
 * live in the draft as a JSON array string of objects with a title and a done flag, and that
 * string is parsed again on every recomposition. Saving runs in the composition's coroutine scope
 * through TaskEditorSaveClosure, which clears the saving flag and sets the error text shown above
 * the buttons.
 */
package com.prineren.tasks

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** Edits a copy of [task]; [onSave] persists it, and a refusal stays in the editor as its message. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TaskEditor(task: Task, onSave: suspend (Task) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember has no keys, so a different task passed in later does not reset the draft.
    var draft by remember { mutableStateOf(task) }
    var step by remember { mutableStateOf("") }
    // saving disables the Save button while a save runs, and saveError holds the last refusal
    // text.
    val saving = remember { mutableStateOf(false) }
    val saveError = remember { mutableStateOf<String?>(null) }
    val zone = ZoneId.systemDefault()
    // With no due time, the pickers start from today at 09:00 local time, so picking only a time
    // of 18:30 gives today at 18:30.
    val due = draft.dueAt?.let { LocalDateTime.ofInstant(Instant.ofEpochMilli(it), zone) } ?: LocalDate.now().atTime(9, 0)
    // Converts back to epoch millis through the zone, and atZone moves a time that falls in a
    // daylight-saving gap forward.
    fun setDue(at: LocalDateTime) { draft = draft.copy(dueAt = at.atZone(zone).toInstant().toEpochMilli()) }
    // JSONArray throws JSONException when subtasks is not JSON array text.
    val steps = JSONArray(draft.subtasks)

    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.widthIn(max = Space.sheetWidth).padding(Space.lg), RoundedCornerShape(Space.card)) {
            Column(Modifier.verticalScroll(rememberScrollState()).padding(Space.xl), verticalArrangement = Arrangement.spacedBy(Space.sm)) {
                OutlinedTextField(draft.title, { draft = draft.copy(title = it) }, Modifier.fillMaxWidth(), label = { Text("العنوان") }, singleLine = true)
                OutlinedTextField(draft.notes, { draft = draft.copy(notes = it) }, Modifier.fillMaxWidth(), label = { Text("ملاحظات") })
                OutlinedTextField(draft.category, { draft = draft.copy(category = it) }, Modifier.fillMaxWidth(), label = { Text("التصنيف") }, singleLine = true)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
                    // Priority is stored as the chip's index in priorities, so reordering that
                    // list changes what stored values mean.
                    priorities.forEachIndexed { index, label -> FilterChip(draft.priority == index, { draft = draft.copy(priority = index) }, { Text(label) }) }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("مميزة بنجمة", Modifier.weight(1f))
                    Switch(draft.starred, { draft = draft.copy(starred = it) })
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // DatePickerDialog months are 0-based, hence the -1 going in and the +1 coming
                    // back. The time of day already chosen is kept.
                    TextButton({ DatePickerDialog(context, { _, y, m, d -> setDue(LocalDate.of(y, m + 1, d).atTime(due.toLocalTime())) }, due.year, due.monthValue - 1, due.dayOfMonth).show() }) {
                        Text(draft.dueAt?.let(::formatDate) ?: "حدد الموعد")
                    }
                    // true selects the 24-hour clock, and the date part of due is kept.
                    TextButton({ TimePickerDialog(context, { _, h, min -> setDue(due.withHour(h).withMinute(min)) }, due.hour, due.minute, true).show() }) {
                        Text(draft.dueAt?.let(::formatTime) ?: "الوقت")
                    }
                    // Removes the due time and leaves the reminder switch as it is.
                    if (draft.dueAt != null) TextButton({ draft = draft.copy(dueAt = null) }) { Text("بلا موعد") }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("تذكير في الموعد", Modifier.weight(1f))
                    Switch(draft.reminder, { draft = draft.copy(reminder = it) })
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(Space.xs)) {
                    // The rule is stored by enum name, so a stored name with no matching entry
                    // leaves no chip selected.
                    RepeatRule.entries.forEach { rule -> FilterChip(draft.repeatRule == rule.name, { draft = draft.copy(repeatRule = rule.name) }, { Text(rule.label) }) }
                }
                for (i in 0 until steps.length()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // getString throws if an element has no title.
                        Text(steps.getJSONObject(i).getString("title"), Modifier.weight(1f))
                        // Removes by index from a fresh parse of draft.subtasks rather than from
                        // steps, then stores the rebuilt string.
                        IconButton({ draft = draft.copy(subtasks = JSONArray(draft.subtasks).apply { remove(i) }.toString()) }) { Icon(Icons.Default.Close, "حذف الخطوة") }
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(step, { step = it }, Modifier.weight(1f), label = { Text("خطوة جديدة") }, singleLine = true)
                    TextButton({
                        // Appends the trimmed title with done set to false. The button is enabled
                        // only for non-blank text, so the title is never empty.
                        draft = draft.copy(subtasks = JSONArray(draft.subtasks).put(JSONObject().put("title", step.trim()).put("done", false)).toString())
                        step = ""
                    }, enabled = step.isNotBlank()) { Text("إضافة") }
                }
                // Shows the message TaskEditorSaveClosure set after a failed save.
                saveError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                Row(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
                    Button({
                        // saving is set before the launch so a second tap cannot start another
                        // save. The draft is captured at tap time, so later edits do not reach
                        // this save.
                        saving.value = true
                        saveError.value = null
                        scope.launch(block = TaskEditorSaveClosure(onSave, draft, saveError, saving))
                    }, enabled = !saving.value) { Text("حفظ", fontWeight = FontWeight.Bold) }
                    TextButton(onDismiss) { Text("إغلاق") }
                }
            }
        }
    }
}
