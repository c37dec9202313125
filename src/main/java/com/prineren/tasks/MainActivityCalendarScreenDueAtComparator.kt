package com.prineren.tasks

import java.util.Comparator

/** ترتيب المهام حسب موعد الاستحقاق. */
class MainActivityCalendarScreenDueAtComparator : Comparator<Task> {
    override fun compare(o1: Task, o2: Task): Int = compareValues(o1.dueAt, o2.dueAt)
}
