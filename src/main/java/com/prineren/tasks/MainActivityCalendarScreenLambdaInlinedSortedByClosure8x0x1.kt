package com.prineren.tasks

import java.util.Comparator

/** ترتيب المهام حسب موعد الاستحقاق. */
class MainActivityCalendarScreenLambdaInlinedSortedByClosure8x0x1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as Task).dueAt, (o2 as Task).dueAt)
}
