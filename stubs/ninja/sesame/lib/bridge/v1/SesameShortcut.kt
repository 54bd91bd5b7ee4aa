package ninja.sesame.lib.bridge.v1

/**
 * Stand-in for the Sesame bridge library's shortcut type, which no registry serves. The launcher
 * only passes it on, so it has no members.
 */
class SesameShortcut
