/*
 * Declares an empty generic interface, so implementers take on no methods.
 */
package app.resources

interface Receiver<R>
