/*
 * Tests the tips shown on the home screen: changelog cards, the update prompt and the reminder to
 * make this the default home app. Their state comes from the launcher's preferences and from the
 * remote_config shared preferences. After a write to either, the next read of home.texts() is
 * expected to reflect it without restarting home. Calling app.onCreate() again reruns the start-up
 * code on the same application. Every test first clears the debuggable flag, so the app acts as a
 * release build unless a test sets the flag again.
 */
package dralalio.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import dralalio.launcher.UserSteps.click
import dralalio.launcher.UserSteps.idle
import dralalio.launcher.UserSteps.startHome
import dralalio.launcher.UserSteps.texts
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TipsTest {
    private val app = ApplicationProvider.getApplicationContext<LauncherApplication>()
    /**
     * These are getters, so each read goes through the application as it is at that moment,
     * including after app.onCreate() runs again.
     */
    private val hub get() = app.launcherContext
    private val tips get() = hub.launcherTips
    private val remote get() = app.getSharedPreferences("remote_config", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // Clears only FLAG_DEBUGGABLE by and-ing with its inverse, leaving every other flag as it
        // was.
        app.applicationInfo.flags = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
    }

    @Test
    fun changelogTipsInOrderOnHome() {
        // A fresh install shows neither changelog tip.
        assertFalse(startHome().texts().any { it == FONT_TIP || it == NEW_YEAR_TIP })
        // The launcher starts again after an update from before version 100.
        hub.preferences.edit().putInt(CHANGELOG, 99).commit()
        // onCreate runs again on the same application, so its start-up code sees the stored
        // version 99.
        app.onCreate()
        val home = startHome()
        assertTrue(FONT_TIP in home.texts())
        home.click("More")
        assertTrue("Pick a new font for your home screen, or import your own." in home.texts())
        home.click("Dismiss")
        // Dismissing the font tip stores 100, and the next tip in order, the new year one, takes
        // its place.
        assertEquals(100, hub.preferences.getInt(CHANGELOG, 0))
        assertEquals(listOf(NEW_YEAR_TIP), home.texts().filter { it == FONT_TIP || it == NEW_YEAR_TIP })

        home.click("Great")
        assertTrue("A fresh look to start the year." in home.texts())
        home.click("Learn more")
        assertEquals("https://blog.example/posts/new-year-update", shadowOf(app).nextStartedActivity.dataString)
        // Learn more opens the post and stores 420, after which no changelog tip is left.
        assertEquals(420, hub.preferences.getInt(CHANGELOG, 0))
        assertFalse(home.texts().any { it == FONT_TIP || it == NEW_YEAR_TIP })
    }

    @Test
    fun updatePromptFollowsRemoteConfig() {
        val home = startHome()
        // Without min_version the fixed date decides, and it has passed.
        assertTrue(UPDATE_TIP in home.texts())
        // The asserts that follow show the cut-off at 420: a min_version of 421 prompts, while 420
        // and 419 do not. A version listed in the comma-separated blacklist prompts whatever
        // min_version is set.
        remote.edit().putLong("min_version", 420).commit()
        assertFalse(UPDATE_TIP in home.texts())
        // showUpdateDialog returns false when no update is due.
        assertFalse(tips.showUpdateDialog())
        remote.edit().putString("blacklisted_versions", "400, 420").commit()
        assertTrue(UPDATE_TIP in home.texts())
        remote.edit().putString("blacklisted_versions", "400").putLong("min_version", 421).commit()
        assertTrue(UPDATE_TIP in home.texts())
        remote.edit().putLong("min_version", 419).commit()
        assertFalse(UPDATE_TIP in home.texts())
        // A build that is not a release prompts past its cut-off date.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        remote.edit().putString("external_download_link", "https://mirror.example/get").commit()
        assertTrue(UPDATE_TIP in home.texts())

        home.click("Update")
        // When external_download_link is set, Update opens that link.
        assertEquals("https://mirror.example/get", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(tips.showUpdateDialog())
        idle()
        // After a true return and an idle, the update text appears twice on screen.
        assertEquals(2, home.texts().count { it == UPDATE_TIP })
    }

    @Test
    fun downloadLinkPrefersTheStore() {
        val home = startHome()
        // With no app handling market links, Update opens the default downloads page.
        home.click("Update")
        assertEquals("https://downloads.example/releases", shadowOf(app).nextStartedActivity.dataString)
        val store = ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForActivity(store, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("market") })
        home.click("Update")
        val intent = shadowOf(app).nextStartedActivity
        // Once an activity handles the market scheme, the intent targets that component with a
        // details link for this package.
        assertEquals(store to "market://details?id=dralalio.launcher", intent.component to intent.dataString)
    }

    @Test
    fun defaultLauncherTip() {
        // The first start is stored, and a later start keeps it.
        val firstStart = hub.preferences.getLong("dralalio.launcher.key.FIRST_START_TIME", 0)
        app.onCreate()
        // The default of -1 tells a missing value apart, so the equal result shows the first start
        // time was kept.
        assertEquals(firstStart, hub.preferences.getLong("dralalio.launcher.key.FIRST_START_TIME", -1))
        installOtherHome()
        val home = startHome()
        assertTrue(HOME_TIP_FIRST in home.texts())
        home.click("Sure")
        // Sure opens the system's home app settings.
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // The tip is registered again each second while this launcher is not the default.
        tips.setSuppressSetLauncherPrompt(true)
        idle()
        // After the suppress flag is set and the looper idles, the tip is gone.
        assertFalse(HOME_TIP_FIRST in home.texts())
        tips.setSuppressSetLauncherPrompt(false)
        // A first start more than 25 hours ago (25 * 3600 * 1000 ms) switches the reminder to its
        // second text.
        tips.setFirstStartTime(System.currentTimeMillis() - 25 * 3600 * 1000L)
        tips.registerDefaultLauncherCheck()
        idle()
        assertTrue(HOME_TIP_AGAIN in home.texts())
    }

    @Test
    fun periodicCheckRunsOncePerDay() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        assertFalse(HOME_TIP_FIRST in controller.get().texts())
        installOtherHome()
        controller.pause().resume()
        idle()
        // A pause and resume alone does not show the tip right after setup, but an explicit
        // registerDefaultLauncherCheck does.
        assertFalse(HOME_TIP_FIRST in controller.get().texts())
        tips.registerDefaultLauncherCheck()
        idle()
        assertTrue(HOME_TIP_FIRST in controller.get().texts())
    }

    /**
     * Another home app, preferred, so this launcher is no longer the default.
     */
    private fun installOtherHome() {
        val other = ComponentName("other.home", "other.home.Home")
        val filter = IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            addCategory(Intent.CATEGORY_DEFAULT)
        }
        shadowOf(app.packageManager).addActivityIfNotPresent(other)
        shadowOf(app.packageManager).addIntentFilterForActivity(other, filter)
        // Adds a matching HOME activity and makes it the preferred one for the filter, with
        // MATCH_CATEGORY_EMPTY and no set of other choices.
        @Suppress("DEPRECATION")
        app.packageManager.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, null, other)
    }

    /**
     * The changelog key and the tip texts exactly as they appear on screen, compared for equality.
     */
    private companion object {
        const val CHANGELOG = "dralalio.launcher.key.CHANGELOG_VERSION_CODE"
        const val FONT_TIP = "New fonts are here"
        const val NEW_YEAR_TIP = "Happy new year"
        const val UPDATE_TIP = "An update is available"
        const val HOME_TIP_FIRST = "Make this your home screen"
        const val HOME_TIP_AGAIN = "Still not your home screen?"
    }
}
