/*
 * Repeat choices for a task, each carrying its Arabic display label.
 */
package com.prineren.tasks

enum class RepeatRule(val label: String) { NONE("مرة واحدة"), DAILY("يوميًا"), WEEKLY("أسبوعيًا"), MONTHLY("شهريًا") }
