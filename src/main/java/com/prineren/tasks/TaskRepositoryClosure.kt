/*
 * A suspending no-op action; invoking it does nothing.
 */
package com.prineren.tasks

internal class TaskRepositoryClosure : suspend () -> Unit {
    override suspend fun invoke() = Unit
}
