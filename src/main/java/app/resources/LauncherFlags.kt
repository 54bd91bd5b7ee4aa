/*
 * Supplies fixed launcher toggles. Flags 07, 12 and 38 pass LauncherApplication.isActive()
 * straight through. isEnabled yields true. Every other flag and both properties yield false. Each
 * member except isEnabled calls isActive() once per read, so the application state is queried even
 * where the answer is constant.
 */
package app.resources

import dralalio.launcher.core.LauncherApplication

object LauncherFlags {
    /**
     * This is the only place the application state is read, and every other member routes through
     * it.
     */
    private fun isLauncherActive(): Boolean {
        return LauncherApplication.isActive()
    }

    // Always false; the application state is still queried.
    private fun isSuppressed(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag01(): Boolean {
        // The query's result is dropped, so this flag is false whatever state the application is
        // in; flags 01 to 06, 08 to 11, 13 to 18, 20, 21, 23 to 29, 32, 33, 35 to 37, 39, 41 to 43
        // and 46 behave the same way.
        isLauncherActive()
        return false
    }

    fun isLauncherFlag02(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag03(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag04(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag05(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag06(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag07(): Boolean {
        // This is one of the three flags whose value follows the live application state.
        return isLauncherActive()
    }

    fun isLauncherFlag08(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag09(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag10(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag11(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag12(): Boolean {
        return isLauncherActive()
    }

    fun isLauncherFlag13(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag14(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag15(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag16(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag17(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag18(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag19(): Boolean {
        // isSuppressed() returns false, so the inner query never runs; the single isActive() call
        // happens inside isSuppressed(). Flag 40 works the same way.
        if (isSuppressed()) {
            isLauncherActive()
        }
        return false
    }

    fun isLauncherFlag20(): Boolean {
        isLauncherActive()
        return false
    }

    fun isEnabled(): Boolean {
        // The negated constant makes this true without querying the application.
        return !false
    }

    fun isLauncherFlag21(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag22(): Boolean {
        // The && short-circuits on the false from isSuppressed(), so the right side is never
        // evaluated and the result is false. Example: if isActive() is true, the evaluation is
        // isSuppressed() → false, then stop → false.
        return isSuppressed() && isLauncherActive()
    }

    fun isLauncherFlag23(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag24(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag25(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag26(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag27(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag28(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag29(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag30(): Boolean {
        // Same short-circuit as flag 22: false, with one query made inside isSuppressed().
        return isSuppressed() && isLauncherActive()
    }

    fun isLauncherFlag31(): Boolean {
        return isSuppressed() && isLauncherActive()
    }

    fun isLauncherFlag32(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag33(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag34(): Boolean {
        // Same short-circuit as flag 22, and so are flags 31, 44 and 45.
        return isSuppressed() && isLauncherActive()
    }

    fun isLauncherFlag35(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag36(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag37(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag38(): Boolean {
        // This flag passes the application state through, like flags 07 and 12.
        return isLauncherActive()
    }

    fun isLauncherFlag39(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag40(): Boolean {
        // The branch is never taken, so the result is false after one query.
        if (isSuppressed()) {
            isLauncherActive()
        }
        return false
    }

    fun isLauncherFlag41(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag42(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag43(): Boolean {
        isLauncherActive()
        return false
    }

    fun isLauncherFlag44(): Boolean {
        return isSuppressed() && isLauncherActive()
    }

    fun isLauncherFlag45(): Boolean {
        return isSuppressed() && isLauncherActive()
    }

    fun isLauncherFlag46(): Boolean {
        isLauncherActive()
        return false
    }

    /**
     * This getter runs on every access, so each read queries the application and then yields
     * false; forceUpdatePrompt below behaves the same way.
     */
    val showAllChangelogs: Boolean
        get() {
            isLauncherActive()
            return false
        }

    val forceUpdatePrompt: Boolean
        get() {
            isLauncherActive()
            return false
        }
}
