package dralalio.launcher.util

/**
 * Binds a value of type T.
 */
open class Binding<T>
