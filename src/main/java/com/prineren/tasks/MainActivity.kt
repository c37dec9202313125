/*
 * Hosts the whole task UI in one activity. onCreate passes the app object and an optional task id
 * from the launching intent to TasksRoot, which draws a right-to-left screen with four sections
 * picked from a bottom bar. TasksRoot collects the repository's task and achievement flows as
 * state and filters them for the lists. Dialogs for task details, achievement details, backup
 * import and errors open and close through remembered state. Data changes go through the local run
 * helper, which turns any thrown Exception into the error dialog, and CalendarScreen reuses
 * taskItems for its rows.
 */
package com.prineren.tasks

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONArray

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The "taskId" extra is read only here, when the activity is created, and becomes the
        // first value of the detail dialog's id.
        setContent { TasksRoot(application as TasksApp, intent.getStringExtra("taskId")) }
    }
}

/**
 * Labels indexed by Task.priority, so a priority must be 0, 1 or 2, or the detail dialog's lookup
 * throws IndexOutOfBoundsException.
 */
internal val priorities = listOf("عادية", "مهمة", "عاجلة")
private val arabic = Locale("ar")

/**
 * Converts epoch milliseconds in the device time zone and formats them with the Arabic locale as
 * weekday, day, month name and four-digit year.
 */
internal fun formatDate(at: Long): String =
    DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", arabic).format(Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()))

/**
 * Uses the 24-hour pattern, so 1:05 in the afternoon becomes "13:05".
 */
internal fun formatTime(at: Long): String =
    DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()))

/**
 * True when any given text contains the trimmed query, ignoring case; a blank query trims to the
 * empty string, which every text contains, so nothing is filtered out.
 */
private fun matches(query: String, vararg texts: String) = texts.any { it.contains(query.trim(), ignoreCase = true) }

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun TasksRoot(app: TasksApp, taskId: String?) {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("settings", Context.MODE_PRIVATE) }
    // The theme mode is kept in the "settings" preferences file; "system" is used until a chip in
    // the settings section stores another mode.
    var theme by remember { mutableStateOf(prefs.getString("theme", "system")!!) }
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }
    // Both flows start as empty lists, so the screens render empty until the repository emits.
    val tasks by app.repository.tasks.collectAsState(initial = emptyList())
    val events by app.repository.achievements.collectAsState(initial = emptyList())
    // Index into sections below: 0 is tasks, 1 calendar, 2 achievements, and any other value
    // settings.
    var section by remember { mutableIntStateOf(0) }
    val adding = remember { mutableStateOf(false) }
    // Draft handed to TaskEditor; the floating button resets it to a blank task, and the detail
    // dialog's edit button sets it to the shown task.
    var editing by remember { mutableStateOf(Task(title = "")) }
    // Starts with the intent's task id, so the detail dialog opens once a task with that id
    // arrives in the flow; a null or unknown id shows nothing.
    val detailId = remember { mutableStateOf(taskId) }
    val eventDetail = remember { mutableStateOf<Achievement?>(null) }
    // A non-empty value means backup text has been read and the import confirmation dialog is
    // showing.
    val importText = remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // Every action runs here, so a failure shows the error dialog instead of crashing.
    fun run(action: suspend () -> Unit) { scope.launch { try { action() } catch (e: Exception) { error = e.message ?: e.toString() } } }
    // Shared by the task list and the calendar; the tapped task and the snackbar state go to the
    // completion closure, which run launches.
    val complete: (Task) -> Unit = { run(MainActivityTasksRootCompleteClosure(app, it, snack)) }

    // The result callback ignores whether permission was granted and runs the closure in either
    // case.
    val requestNotifications = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        run(MainActivityTasksRootRequestNotificationsClosure(app))
    }
    // CreateDocument returns a null uri when the user cancels the picker, so nothing is written
    // then.
    val jsonExport = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) run(MainActivityTasksRootJsonExportClosure(snack, app, context, uri))
    }
    val csvExport = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) { uri ->
        if (uri != null) run(MainActivityTasksRootCsvExportClosure(snack, app, context, uri))
    }
    // Accepts JSON or plain-text files; the closure receives the importText state, which is what
    // drives the import dialog.
    val openBackup = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) run(MainActivityTasksRootOpenBackupClosure(context, uri, importText))
    }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the lifecycle, so the observer is registered once per lifecycle object; each
    // ON_RESUME launches the app closure in the composition's scope.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) scope.launch(block = MainActivityTasksRootObserverClosure(app))
        }
        lifecycle.addObserver(observer)
        // The effect block's last value is its dispose result, built from the same lifecycle and
        // observer that were added above.
        MainActivityTasksRootOnDisposeClosure(lifecycle, observer)
    }

    // Order matters: each pair's index is its section value, and the top bar title is read from
    // sections[section].
    val sections = listOf(
        "مهامي" to Icons.Default.Checklist, "التقويم" to Icons.Default.CalendarMonth,
        "الإنجازات" to Icons.Default.EmojiEvents, "الإعدادات" to Icons.Default.Settings,
    )
    HayaatTheme(theme) {
        // Forces right-to-left layout whatever the device locale, matching the Arabic labels.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = { Text(sections[section].first, fontWeight = FontWeight.Bold) },
                        navigationIcon = `ComposableSingletons$MainActivityKt`.`lambda$538249943`,
                        expandedHeight = Space.barHeight,
                    )
                },
                bottomBar = {
                    NavigationBar {
                        // Tapping a tab only changes section; state remembered inside another
                        // section's branch is dropped when that branch leaves the composition.
                        sections.forEachIndexed { index, (label, icon) ->
                            NavigationBarItem(selected = section == index, onClick = { section = index }, icon = { Icon(icon, null) }, label = { Text(label) })
                        }
                    }
                },
                floatingActionButton = {
                    if (section == 0) ExtendedFloatingActionButton(
                        onClick = { editing = Task(title = ""); adding.value = true },
                        icon = `ComposableSingletons$MainActivityKt`.`lambda$1687643728`,
                        text = `ComposableSingletons$MainActivityKt`.`lambda$349151473`,
                    )
                },
                snackbarHost = { SnackbarHost(snack) },
            ) { padding ->
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopCenter) {
                    // Caps the content width on large screens; the Box's TopCenter alignment keeps
                    // the capped column centered.
                    val content = Modifier.widthIn(max = Space.maxWidth).fillMaxSize()
                    when (section) {
                        0 -> {
                            // Remembered inside this branch, so the search text resets after
                            // switching to another section and back.
                            var query by remember { mutableStateOf("") }
                            // Only tasks without completedAt are listed, so a task completed
                            // through its checkbox drops out when the flow emits the change.
                            val open = tasks.filter { it.completedAt == null && matches(query, it.title, it.notes, it.category) }
                            LazyColumn(content, contentPadding = PaddingValues(Space.lg), verticalArrangement = Arrangement.spacedBy(Space.sm)) {
                                item { SearchField(query, { query = it }, `ComposableSingletons$MainActivityKt`.`lambda$_1838196715`, `ComposableSingletons$MainActivityKt`.`lambda$_666988044`) }
                                taskItems(open, { detailId.value = it.id }, complete)
                            }
                        }
                        1 -> CalendarScreen(tasks, content, { detailId.value = it.id }, complete)
                        2 -> {
                            var query by remember { mutableStateOf("") }
                            // Revoked achievements are excluded before anything is counted or
                            // searched.
                            val standing = events.filter { it.revokedAt == null }
                            val shown = standing.filter { matches(query, it.title, it.notes, it.category) }
                            // Start of this week per TaskRules.weekStart; the count below checks
                            // completedAt against the seven days from that date.
                            val week = TaskRules.weekStart(LocalDate.now())
                            LazyColumn(content, contentPadding = PaddingValues(Space.lg), verticalArrangement = Arrangement.spacedBy(Space.sm)) {
                                item { SearchField(query, { query = it }, `ComposableSingletons$MainActivityKt`.`lambda$1837464687`, `ComposableSingletons$MainActivityKt`.`lambda$2087565966`) }
                                item {
                                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Space.md)) {
                                        // Streak and weekly count use standing rather than shown,
                                        // so typing a search does not change them.
                                        Text("أيام متتالية: ${TaskRules.streak(standing)}", Modifier.weight(1f), fontWeight = FontWeight.Bold)
                                        Text("هذا الأسبوع: ${standing.count { TaskRules.inPeriod(it.completedAt, week, week.plusDays(7)) }}", Modifier.weight(1f))
                                        // Suggests "achievements.csv" as the file name; the chosen
                                        // uri reaches the csvExport callback.
                                        Button({ csvExport.launch("achievements.csv") }, content = `ComposableSingletons$MainActivityKt`.`lambda$1461369237`)
                                    }
                                }
                                // Placeholder row when no achievement survives the search or none
                                // exist.
                                if (shown.isEmpty()) item(content = `ComposableSingletons$MainActivityKt`.`lambda$_2136997417`)
                                // Keyed by id; ids must be unique within the list, or LazyColumn
                                // throws.
                                items(shown, key = { it.id }) { event ->
                                    Card(Modifier.fillMaxWidth().clickable { eventDetail.value = event }, shape = RoundedCornerShape(Space.card)) {
                                        Column(Modifier.padding(Space.lg)) {
                                            Text(event.title, fontWeight = FontWeight.Bold)
                                            Text("${event.category} · ${formatDate(event.completedAt)}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                                        }
                                    }
                                }
                            }
                        }
                        else -> LazyColumn(content, contentPadding = PaddingValues(Space.lg), verticalArrangement = Arrangement.spacedBy(Space.md)) {
                            item(content = `ComposableSingletons$MainActivityKt`.`lambda$_258302761`)
                            item {
                                Row(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
                                    // Each chip updates the theme state, which recomposes
                                    // HayaatTheme at once, and writes the mode to preferences with
                                    // apply, which saves in the background.
                                    listOf("light" to "فاتح", "dark" to "داكن", "system" to "حسب الجهاز").forEach { (mode, label) ->
                                        FilterChip(theme == mode, { theme = mode; prefs.edit().putString("theme", mode).apply() }, { Text(label) })
                                    }
                                }
                            }
                            item(content = `ComposableSingletons$MainActivityKt`.`lambda$1673571728`)
                            item(content = `ComposableSingletons$MainActivityKt`.`lambda$404901649`)
                            item {
                                FlowRow(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
                                    // Pairs of label and launcher action; the JSON export suggests
                                    // "hayaat-tasks.json" as its file name.
                                    listOf(
                                        "حفظ نسخة احتياطية" to { jsonExport.launch("hayaat-tasks.json") },
                                        "فتح نسخة" to { openBackup.launch(arrayOf("application/json", "text/plain")) },
                                    ).forEach { (label, action) -> OutlinedButton(action) { Text(label) } }
                                }
                            }
                            item(content = `ComposableSingletons$MainActivityKt`.`lambda$893858708`)
                            item(content = `ComposableSingletons$MainActivityKt`.`lambda$_374811371`)
                        }
                    }
                }
            }

            // TaskEditor gets the current draft; the save closure receives the notification
            // launcher and the adding flag, while dismissing only clears the flag.
            if (adding.value) TaskEditor(editing, MainActivityTasksRootSaveClosure(app, requestNotifications, adding)) { adding.value = false }
            // Looks the id up in the latest task list on each recomposition, so the dialog shows
            // current data and closes by itself once the task is gone.
            tasks.find { it.id == detailId.value }?.let { task ->
                val id = task.id
                // subtasks holds a JSON array string; each element needs a "title" string, while a
                // missing "done" reads as false.
                val steps = JSONArray(task.subtasks)
                AlertDialog(
                    onDismissRequest = { detailId.value = null },
                    title = { Text(task.title) },
                    text = {
                        Column(verticalArrangement = Arrangement.spacedBy(Space.xs)) {
                            if (task.notes.isNotBlank()) Text(task.notes)
                            Text("${task.category} · ${priorities[task.priority]}${if (task.starred) " · ★" else ""}")
                            // Shown only for tasks with a due time; repeatRule must be the name of
                            // a RepeatRule constant, or valueOf throws.
                            task.dueAt?.let { Text("${formatDate(it)} · ${formatTime(it)} · ${RepeatRule.valueOf(task.repeatRule).label}") }
                            for (i in 0 until steps.length()) {
                                val step = steps.getJSONObject(i)
                                // Toggling passes the task id and the step's index, so the index
                                // must match the element's position in the stored array.
                                Row(Modifier.toggleable(step.optBoolean("done")) { run(MainActivityTasksRootToggleStepClosure(app, id, i)) }, verticalAlignment = Alignment.CenterVertically) {
                                    Checkbox(step.optBoolean("done"), null)
                                    Text(step.getString("title"))
                                }
                            }
                        }
                    },
                    confirmButton = {
                        TextButton({ run(MainActivityTasksRootToggleDoneClosure(task, app, id, detailId)) }) {
                            // One button completes an open task or reopens a completed one,
                            // depending on completedAt.
                            Text(if (task.completedAt == null) "تم الإنجاز" else "إعادة فتح")
                        }
                    },
                    dismissButton = {
                        Row {
                            // Edit copies the task into the draft and closes this dialog before
                            // opening the editor, so the two dialogs never show together.
                            listOf(
                                "تعديل" to { editing = task; detailId.value = null; adding.value = true },
                                "حذف" to { run(MainActivityTasksRootDeleteClosure(app, id, detailId)) },
                            ).forEach { (label, action) -> TextButton(action) { Text(label) } }
                        }
                    },
                )
            }
            // The body joins category, formatted date and notes with line breaks, skipping blank
            // parts such as empty notes.
            eventDetail.value?.let { event ->
                AlertDialog(
                    onDismissRequest = { eventDetail.value = null },
                    icon = `ComposableSingletons$MainActivityKt`.`lambda$1951156689`,
                    title = { Text(event.title) },
                    text = { Text(listOf(event.category, formatDate(event.completedAt), event.notes).filter { it.isNotBlank() }.joinToString("\n")) },
                    confirmButton = { TextButton({ eventDetail.value = null }, content = `ComposableSingletons$MainActivityKt`.`lambda$1586144971`) },
                    dismissButton = { TextButton({ run(MainActivityTasksRootRevokeAchievementClosure(app, event, eventDetail)) }, content = `ComposableSingletons$MainActivityKt`.`lambda$264650600`) },
                )
            }
            if (importText.value.isNotEmpty()) {
                // Confirm reads importText.value into the restore closure before clearing it, so
                // the dialog closes at once while the restore still gets the text.
                AlertDialog(
                    onDismissRequest = { importText.value = "" },
                    title = `ComposableSingletons$MainActivityKt`.`lambda$1533205537`,
                    text = `ComposableSingletons$MainActivityKt`.`lambda$_340008000`,
                    confirmButton = {
                        TextButton({ run(MainActivityTasksRootRestoreClosure(app, importText.value, snack)); importText.value = "" }, content = `ComposableSingletons$MainActivityKt`.`lambda$_1557150904`)
                    },
                    dismissButton = { TextButton({ importText.value = "" }, content = `ComposableSingletons$MainActivityKt`.`lambda$_1008610682`) },
                )
            }
            // Holds the message set by run; dismissing or confirming clears it.
            error?.let { message ->
                AlertDialog(
                    onDismissRequest = { error = null },
                    title = `ComposableSingletons$MainActivityKt`.`lambda$859138752`,
                    text = { Text(message) },
                    confirmButton = { TextButton({ error = null }, content = `ComposableSingletons$MainActivityKt`.`lambda$2063749607`) },
                )
            }
        }
    }
}

@Composable
private fun SearchField(query: String, onQuery: (String) -> Unit, placeholder: @Composable () -> Unit, icon: @Composable () -> Unit) {
    // Single-line pill-shaped field spanning the width; the caller owns the query and receives
    // each edit through onQuery.
    OutlinedTextField(query, onQuery, Modifier.fillMaxWidth(), placeholder = placeholder, leadingIcon = icon, singleLine = true, shape = RoundedCornerShape(Space.pill))
}

/**
 * Adds one card per task, keyed by id; tapping the card opens the task and tapping the checkbox
 * completes it.
 */
private fun LazyListScope.taskItems(tasks: List<Task>, onOpen: (Task) -> Unit, onComplete: (Task) -> Unit) =
    items(tasks, key = { it.id }) { task ->
        Card(Modifier.fillMaxWidth().clickable { onOpen(task) }, shape = RoundedCornerShape(Space.card)) {
            Row(Modifier.heightIn(min = Space.touch).padding(Space.sm), verticalAlignment = Alignment.CenterVertically) {
                // Drawn unchecked because both callers pass only open tasks; the box just reports
                // the tap to onComplete.
                Checkbox(false, { onComplete(task) })
                Column(Modifier.weight(1f)) {
                    Text(task.title + if (task.starred) " ★" else "", fontWeight = FontWeight.Bold)
                    // Category, plus the due date and time when set, joined by a middle dot.
                    Text(listOfNotNull(task.category, task.dueAt?.let { "${formatDate(it)} ${formatTime(it)}" }).joinToString(" · "), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }

@Composable
fun CalendarScreen(tasks: List<Task>, modifier: Modifier, onOpen: (Task) -> Unit, onComplete: (Task) -> Unit) {
    // Shown month and selected day are separate states, so paging months keeps the selected day,
    // which is highlighted only in its own month.
    var month by remember { mutableStateOf(YearMonth.now()) }
    var day by remember { mutableStateOf(LocalDate.now()) }
    val open = tasks.filter { it.completedAt == null && it.dueAt != null }
    // Local dates with at least one open, dated task; used to draw the dot under a day.
    val busy = open.mapTo(mutableSetOf()) { Instant.ofEpochMilli(it.dueAt!!).atZone(ZoneId.systemDefault()).toLocalDate() }
    // Open tasks due from the start of the selected day to the start of the next, ordered by
    // MainActivityCalendarScreenDueAtComparator.
    val chosen = open.filter { TaskRules.inPeriod(it.dueAt!!, day, day.plusDays(1)) }.sortedWith(MainActivityCalendarScreenDueAtComparator())
    LazyColumn(modifier, contentPadding = PaddingValues(Space.lg), verticalArrangement = Arrangement.spacedBy(Space.sm)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton({ month = month.minusMonths(1) }, content = `ComposableSingletons$MainActivityKt`.`lambda$_1412847206`)
                Text("${month.month.getDisplayName(TextStyle.FULL_STANDALONE, arabic)} ${month.year}", Modifier.weight(1f), textAlign = TextAlign.Center, fontWeight = FontWeight.Bold)
                IconButton({ month = month.plusMonths(1) }, content = `ComposableSingletons$MainActivityKt`.`lambda$_335278653`)
            }
        }
        item {
            // Weeks start on Saturday, as TaskRules.weekStart does.
            val lead = (month.atDay(1).dayOfWeek.value + 1) % 7
            // Narrow Arabic day names from Saturday through Friday, in the same order as the lead
            // offset.
            val names = (0L until 7L).map { DayOfWeek.SATURDAY.plus(it).getDisplayName(TextStyle.NARROW, arabic) }
            // Header row; the week rows after it number ceil((lead + days) / 7), for example lead
            // 4 with 31 days gives (4 + 31 + 6) / 7 = 5.
            Row { names.forEach { Text(it, Modifier.weight(1f), textAlign = TextAlign.Center) } }
            (0 until (lead + month.lengthOfMonth() + 6) / 7).forEach { week ->
                Row {
                    for (cell in 0 until 7) {
                        // Day number for the cell; values below 1 or past the month's length
                        // become null, a blank cell. Week 0, cell 4 with lead 4 gives 1.
                        val date = (week * 7 + cell - lead + 1).takeIf { it in 1..month.lengthOfMonth() }?.let(month::atDay)
                        val selected = date == day
                        // Null cells are disabled for clicks, which is why the click handler can
                        // assert that date is non-null.
                        Box(
                            Modifier.weight(1f).aspectRatio(1f).padding(Space.xs)
                                .background(if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface, CircleShape)
                                .clickable(enabled = date != null) { day = date!! },
                            contentAlignment = Alignment.Center,
                        ) {
                            if (date != null) {
                                Text("${date.dayOfMonth}", color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface)
                                // Small dot at the bottom of days that have open tasks due.
                                if (date in busy) Box(Modifier.align(Alignment.BottomCenter).size(Space.xs).background(MaterialTheme.colorScheme.secondary, CircleShape))
                            }
                        }
                    }
                }
            }
        }
        // Heading shows the selected day, formatted from its local midnight.
        item { SectionTitle(formatDate(day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())) }
        if (chosen.isEmpty()) item(content = `ComposableSingletons$MainActivityKt`.`lambda$1988736945`)
        taskItems(chosen, onOpen, onComplete)
    }
}

/**
 * Centered icon, bold title and muted body, used as a placeholder for an empty list.
 */
@Composable
fun EmptyState(icon: ImageVector, title: String, body: String) {
    Column(Modifier.fillMaxWidth().padding(Space.xxl), Arrangement.spacedBy(Space.sm), Alignment.CenterHorizontally) {
        Icon(icon, null, Modifier.size(Space.hero), tint = MaterialTheme.colorScheme.primary)
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(body, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
    }
}

@Composable
fun SectionTitle(text: String) {
    // Primary-colored medium title with a little space above it.
    Text(text, Modifier.padding(top = Space.sm), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}
