package dralalio.launcher.savesystem

/**
 * Told when the remote config's values change.
 */
interface RemoteConfigListener {
    fun onUpdateCheck()
}
