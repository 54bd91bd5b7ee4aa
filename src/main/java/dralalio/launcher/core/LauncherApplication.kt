package dralalio.launcher.core

import android.app.Application
import android.content.pm.ApplicationInfo

/**
 * Creates the process's one [LauncherContext].
 */
class LauncherApplication : Application() {
    lateinit var launcherContext: LauncherContext
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        launcherContext = LauncherContext(this)
    }

    companion object {
        private var instance: LauncherApplication? = null

        /**
         * True once the application has been created in this process.
         */
        @JvmStatic
        fun isActive(): Boolean = instance != null

        /**
         * A build without the debuggable flag is a release build.
         */
        val isReleaseBuild: Boolean
            get() = instance?.let { (it.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0 } ?: true
    }
}
