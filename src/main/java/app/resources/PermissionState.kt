/*
 * Three states a permission can be in: granted, denied once, denied forever.
 */
package app.resources

internal enum class PermissionState {
    GRANTED,
    DENIED_ONCE,
    DENIED_FOREVER
}
