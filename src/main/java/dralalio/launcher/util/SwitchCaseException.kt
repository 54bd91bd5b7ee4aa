package dralalio.launcher.util

/**
 * Thrown by a `when` that meets a value none of its branches covers.
 */
class SwitchCaseException(value: Any?) : IllegalStateException("Unhandled case: $value")
