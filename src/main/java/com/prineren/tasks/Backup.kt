/*
 * Serializes the task database to a versioned JSON document, rebuilds it from one, and renders
 * achievements as CSV. Export reads every task and achievement and maps each through taskJson or
 * eventJson. Restore goes the other way through parseTask and parseEvent, then checks size caps,
 * duplicate ids and per-record rules. Only after all of that does it pass the parsed lists to
 * BackupRestoreClosure inside a transaction. The constants at the end bound both the whole input
 * and individual fields.
 */
package com.prineren.tasks

import androidx.room.withTransaction
import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

object Backup {
    /** Full export → JSON string. */
    suspend fun export(db: TaskDatabase): String = db.withTransaction {
        // Restore compares these format and version values verbatim, so changing either here
        // breaks restoring new exports.
        val doc = JSONObject()
            .put("format", "hayaat-tasks").put("version", 1)
            .put("exportedAt", System.currentTimeMillis())
        val tasks = JSONArray().apply {
            db.dao().allTasks().forEach { put(taskJson(it)) }
        }
        doc.put("tasks", tasks)
        val events = JSONArray().apply {
            db.dao().allAchievements().forEach { put(eventJson(it)) }
        }
        // toString(2) pretty-prints the document with two-space indentation.
        doc.put("achievements", events).toString(2)
    }

    /** Restore from a JSON backup. */
    suspend fun restore(db: TaskDatabase, text: String): Int {
        // Bound hostile/accidental input before full deserialization.
        require(text.toByteArray(Charsets.UTF_8).size <= MAX_BACKUP_BYTES) {
            "حجم النسخة يتجاوز 8 ميجابايت"
        }
        // Malformed text throws here, and a missing or mistyped key throws from getString, getInt
        // or getJSONArray.
        val doc = JSONObject(text)
        require(doc.getString("format") == "hayaat-tasks" && doc.getInt("version") == 1) {
            "صيغة النسخة غير مدعومة"
        }
        val tasksJson = doc.getJSONArray("tasks")
        val eventsJson = doc.getJSONArray("achievements")
        // Counts are capped before any record is parsed.
        require(
            tasksJson.length() <= MAX_IMPORT_TASKS &&
                eventsJson.length() <= MAX_IMPORT_EVENTS,
        ) { "النسخة كبيرة جدًا" }
        // Parse and validate every record before writing anything so schema
        // and value-contract failures remain atomic.
        val restoredTasks = List(tasksJson.length()) { i ->
            parseTask(tasksJson.getJSONObject(i))
        }
        val restoredEvents = List(eventsJson.length()) { i ->
            parseEvent(eventsJson.getJSONObject(i))
        }
        // Ids are checked for duplicates within each list separately, so a task and an achievement
        // may share an id.
        require(restoredTasks.map { it.id }.distinct().size == restoredTasks.size) {
            "تحتوي النسخة على معرّفات مكررة"
        }
        require(restoredEvents.map { it.id }.distinct().size == restoredEvents.size) {
            "تحتوي النسخة على معرّفات مكررة"
        }
        // A failing require throws IllegalArgumentException before anything is written, so one bad
        // record aborts the whole restore.
        restoredTasks.forEach { task ->
            require(
                task.id.isNotBlank() && task.id.length <= MAX_ID_LENGTH &&
                    task.rootId.isNotBlank() &&
                    task.title.isNotBlank() && task.title.length <= MAX_TITLE_LENGTH &&
                    task.notes.length <= MAX_NOTES_LENGTH &&
                    task.category.length in 1..MAX_CATEGORY_LENGTH &&
                    task.priority in 0..2,
            )
            // Throws for an unknown repeat rule.
            RepeatRule.valueOf(task.repeatRule)
            // subtasks is stored as a JSON array string. Parsing it throws unless it is an array
            // whose elements are objects, each with a title.
            val subtasks = JSONArray(task.subtasks)
            require(subtasks.length() <= MAX_SUBTASKS)
            for (i in 0 until subtasks.length()) {
                require(subtasks.getJSONObject(i).getString("title").length <= MAX_TITLE_LENGTH)
            }
            // optInt gives 0 when the key is absent, and 0 passes this range.
            require(task.repeatAnchorDay in 0..31)
            // A task with a reminder or with a repeat rule other than NONE needs dueAt. For
            // example, reminder=true with dueAt=null fails, while reminder=false with NONE passes
            // whatever dueAt is.
            require((!task.reminder && task.repeatRule == "NONE") || task.dueAt != null)
            // completedAt and completionId must be both set or both null.
            require((task.completedAt == null) == (task.completionId == null))
        }
        restoredEvents.forEach { event ->
            require(
                event.id.isNotBlank() && event.taskId.isNotBlank() &&
                    event.title.isNotBlank() && event.title.length <= MAX_TITLE_LENGTH &&
                    event.priority in 0..2 && event.completedAt > 0,
            )
        }

        // restore returns whatever BackupRestoreClosure produces inside the transaction.
        return db.withTransaction(BackupRestoreClosure(db, restoredTasks, restoredEvents))
    }

    /** CSV with UTF-8 BOM for Excel — non-revoked rows only. */
    fun csv(events: List<Achievement>): String {
        // CSV cell: "quoted" with doubled quotes, plus defense against spreadsheet
        // formula injection when trimmed task text starts with a formula prefix.
        fun cell(raw: String): String {
            // The apostrophe is prepended to the untrimmed text, so "  =SUM(A1)" becomes "'
            // =SUM(A1)", and "-5" becomes "'-5".
            val neutralized = when (raw.trimStart().firstOrNull()) {
                '=', '+', '-', '@', '\t', '\r' -> "'$raw"
                else -> raw
            }
            // Embedded quotes are doubled, so a"b is written as "a""b".
            return "\"" + neutralized.replace("\"", "\"\"") + "\""
        }

        val header = "العنوان,التصنيف,وقت الإنجاز,الملاحظات\r\n"
        // Rows are CRLF-separated with no trailing CRLF, so an empty or fully revoked list yields
        // only the BOM and header. completedAt is printed as a UTC ISO-8601 instant, so 0 becomes
        // 1970-01-01T00:00:00Z.
        return "\uFEFF$header" + events.filter { it.revokedAt == null }.joinToString("\r\n") { e ->
            listOf(e.title, e.category, Instant.ofEpochMilli(e.completedAt).toString(), e.notes)
                .joinToString(",", transform = ::cell)
        }
    }

    // Absent or explicit null → null.
    private fun JSONObject.longOrNull(key: String): Long? =
        if (!isNull(key) && has(key)) getLong(key) else null

    /**
     * Null fields are written as JSONObject.NULL, so every key is present. parseTask reads them
     * back through longOrNull, and a field added here must also be added there.
     */
    internal fun taskJson(t: Task) = JSONObject()
        .put("id", t.id).put("rootId", t.rootId)
        .put("title", t.title).put("notes", t.notes)
        .put("category", t.category).put("priority", t.priority)
        .put("starred", t.starred)
        .put("dueAt", t.dueAt ?: JSONObject.NULL)
        .put("reminder", t.reminder)
        .put("reminderAt", t.reminderAt ?: JSONObject.NULL)
        .put("notifiedAt", t.notifiedAt ?: JSONObject.NULL)
        .put("repeatRule", t.repeatRule).put("repeatAnchorDay", t.repeatAnchorDay)
        .put("subtasks", t.subtasks)
        .put("createdAt", t.createdAt).put("updatedAt", t.updatedAt)
        .put("completedAt", t.completedAt ?: JSONObject.NULL)
        .put("completionId", t.completionId ?: JSONObject.NULL)
        .put("deletedAt", t.deletedAt ?: JSONObject.NULL)

    /**
     * Mirrors parseEvent. completedAt is always written as a number because parseEvent requires
     * it.
     */
    internal fun eventJson(e: Achievement) = JSONObject()
        .put("id", e.id).put("taskId", e.taskId)
        .put("title", e.title).put("notes", e.notes)
        .put("category", e.category).put("priority", e.priority)
        .put("dueAt", e.dueAt ?: JSONObject.NULL)
        .put("completedAt", e.completedAt)
        .put("revokedAt", e.revokedAt ?: JSONObject.NULL)

    /**
     * Keys read with get* are required and throw when missing. Absent optional keys default to an
     * empty notes string, false for starred and reminder, 0 for the anchor day, and "[]" for
     * subtasks. A blank completionId becomes null.
     */
    private fun parseTask(j: JSONObject) = Task(
        id = j.getString("id"), rootId = j.getString("rootId"),
        title = j.getString("title"),
        notes = j.optString("notes"), category = j.getString("category"),
        priority = j.getInt("priority"), starred = j.optBoolean("starred"),
        dueAt = j.longOrNull("dueAt"),
        reminder = j.optBoolean("reminder"),
        reminderAt = j.longOrNull("reminderAt"),
        notifiedAt = j.longOrNull("notifiedAt"),
        repeatRule = j.getString("repeatRule"), repeatAnchorDay = j.optInt("repeatAnchorDay"),
        subtasks = j.optString("subtasks", "[]"),
        createdAt = j.getLong("createdAt"), updatedAt = j.getLong("updatedAt"),
        completedAt = j.longOrNull("completedAt"),
        completionId = if (!j.isNull("completionId"))
            j.optString("completionId").takeIf { it.isNotBlank() } else null,
        deletedAt = j.longOrNull("deletedAt"),
    )

    /**
     * dueAt and revokedAt may be absent or null, and notes defaults to an empty string.
     */
    private fun parseEvent(j: JSONObject) = Achievement(
        id = j.getString("id"), taskId = j.getString("taskId"),
        title = j.getString("title"),
        notes = j.optString("notes"), category = j.getString("category"),
        priority = j.getInt("priority"), dueAt = j.longOrNull("dueAt"),
        completedAt = j.getLong("completedAt"), revokedAt = j.longOrNull("revokedAt"),
    )

    /**
     * The 8 MiB (8,388,608 bytes) limit is measured on the UTF-8 encoding, so each Arabic
     * character counts as two bytes.
     */
    internal const val MAX_BACKUP_BYTES = 8 * 1024 * 1024
    private const val MAX_IMPORT_TASKS = 10_000
    private const val MAX_IMPORT_EVENTS = 50_000
    private const val MAX_ID_LENGTH = 100
    /**
     * This limit applies to task titles, subtask titles and achievement titles alike.
     */
    internal const val MAX_TITLE_LENGTH = 160
    internal const val MAX_NOTES_LENGTH = 6_000
    internal const val MAX_CATEGORY_LENGTH = 40
    private const val MAX_SUBTASKS = 100
}
