package app.resources

/**
 * kotlinx.coroutines' collector and Kotlin's function type, by the names this package uses.
 */
typealias FlowCollector<T> = kotlinx.coroutines.flow.FlowCollector<T>
typealias Function0<R> = () -> R
