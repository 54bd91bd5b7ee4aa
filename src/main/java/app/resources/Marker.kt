/*
 * Declares an empty singleton that serves as the receiver for shortSerializer.
 */
package app.resources

object Marker
