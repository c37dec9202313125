/*
 * Pure date helpers for tasks, each resolved in a given time zone: the next due time of a
 * repeating task, a half-open date-range check, the current completion streak and the
 * Saturday-based week start.
 */
package com.prineren.tasks

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

object TaskRules {
    fun nextDue(dueAt: Long, rule: RepeatRule, zone: ZoneId = ZoneId.systemDefault(), anchorDay: Int = 0): Long? {
        val date = Instant.ofEpochMilli(dueAt).atZone(zone)
        return when (rule) {
            RepeatRule.NONE -> null
            RepeatRule.DAILY -> date.plusDays(1)
            RepeatRule.WEEKLY -> date.plusWeeks(1)
            // plusMonths clamps to the month's end, and anchorDay restores the intended day later:
            // from 31 January, February gives the 28th or 29th, and anchorDay 31 then turns 28
            // February into 31 March.
            RepeatRule.MONTHLY -> (date.plusMonths(1)).withDayOfMonth(minOf(anchorDay.takeIf { it > 0 } ?: date.dayOfMonth, date.plusMonths(1).toLocalDate().lengthOfMonth()))
        }?.toInstant()?.toEpochMilli()
    }

    fun inPeriod(at: Long, start: LocalDate, endExclusive: LocalDate, zone: ZoneId = ZoneId.systemDefault()): Boolean = Instant.ofEpochMilli(at).atZone(zone).toLocalDate().let { !it.isBefore(start) && it.isBefore(endExclusive) }

    /**
     * Counts consecutive days with an unrevoked completion, starting today, or yesterday when
     * today has none; completions only on yesterday and the day before give 2.
     */
    fun streak(events: List<Achievement>, today: LocalDate = LocalDate.now(), zone: ZoneId = ZoneId.systemDefault()): Int {
        val days = events.filter { it.revokedAt == null }.map { Instant.ofEpochMilli(it.completedAt).atZone(zone).toLocalDate() }.toSet()
        var day = if (today in days) today else today.minusDays(1)
        var count = 0
        while (day in days) { count++; day = day.minusDays(1) }
        return count
    }

    /**
     * A Saturday maps to itself.
     */
    fun weekStart(today: LocalDate): LocalDate = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY))
}
