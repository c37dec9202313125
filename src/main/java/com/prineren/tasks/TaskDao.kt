/*
 * Room access for tasks and achievements: every read skips soft-deleted rows with a non-null
 * deletedAt, observe queries return flows Room re-emits on table changes, and UPDATE queries
 * return changed-row counts so callers can tell whether a write applied.
 */
package com.prineren.tasks

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface TaskDao {
    @Query("SELECT * FROM tasks WHERE deletedAt IS NULL ORDER BY updatedAt DESC")
    fun observeTasks(): Flow<List<Task>>

    @Query("SELECT * FROM tasks WHERE id = :id AND deletedAt IS NULL")
    suspend fun task(id: String): Task?

    @Query("SELECT * FROM tasks WHERE deletedAt IS NULL")
    suspend fun allTasks(): List<Task>

    /**
     * REPLACE deletes any existing row clashing on id or on the unique (rootId, dueAt) index, then
     * inserts.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(task: Task)

    /** Inserts the next task of a chain; returns -1 when it already exists. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertNext(task: Task): Long

    @Update
    suspend fun update(task: Task)

    /** Records that the reminder due at [due] was shown; returns the number of rows changed. */
    @Query(
        "UPDATE tasks SET notifiedAt = :due, updatedAt = :now " +
            "WHERE id = :id AND (notifiedAt IS NULL OR notifiedAt != :due)",
    )
    /**
     * The notifiedAt guard makes a repeat call with the same due time change no rows and return 0,
     * so only the first call for a time returns 1.
     */
    suspend fun markNotified(
        id: String,
        due: Long,
        now: Long,
    ): Int

    /** Moves the reminder to [at]; returns the number of rows changed. */
    @Query(
        "UPDATE tasks SET reminder = 1, reminderAt = :at, notifiedAt = NULL, updatedAt = :now " +
            "WHERE id = :id",
    )
    /**
     * Resetting notifiedAt to NULL lets markNotified record the new time later.
     */
    suspend fun snooze(
        id: String,
        at: Long,
        now: Long,
    ): Int

    @Query("SELECT * FROM achievements WHERE deletedAt IS NULL ORDER BY completedAt DESC")
    fun observeAchievements(): Flow<List<Achievement>>

    @Query("SELECT * FROM achievements WHERE id = :id AND deletedAt IS NULL")
    suspend fun achievement(id: String): Achievement?

    @Query("SELECT * FROM achievements WHERE deletedAt IS NULL")
    suspend fun allAchievements(): List<Achievement>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(event: Achievement)

    @Update
    suspend fun update(event: Achievement)
}
