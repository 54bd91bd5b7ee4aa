/*
 * Declares a suspending collect that pushes each value of T into a FlowCollector.
 */
package app.resources

import kotlinx.coroutines.flow.FlowCollector

interface Flow<T> {
    suspend fun collect(collector: FlowCollector<in T>)
}
