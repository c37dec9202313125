/*
 * Room database with the Task and Achievement tables, reached through its one DAO.
 */
package com.prineren.tasks

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Task::class, Achievement::class], version = 1, exportSchema = false)
abstract class TaskDatabase : RoomDatabase() {
    abstract fun dao(): TaskDao
}
