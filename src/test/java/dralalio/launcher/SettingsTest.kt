/*
 * Robolectric tests for the settings screen that the home activity opens. Each test opens settings
 * through HomeActivity.openSettings and builds a real SettingsActivity from the intent the home
 * activity started. It then drives the preference list by key and checks stored preferences,
 * analytics log lines, started intents and action bar titles. Clicks go through laid-out view
 * holders so the adapter's own listeners run, and the main looper is idled after each step so
 * posted work lands before the assertions. BillingStore holds a global purchase flag, so it is
 * reset after every test.
 */
package dralalio.launcher

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.SettingsPreference
import billing.BillingStore
import de.Maxr1998.modernpreferences.Preference
import de.Maxr1998.modernpreferences.PreferenceScreen
import de.Maxr1998.modernpreferences.PreferencesAdapter
import de.Maxr1998.modernpreferences.preferences.SwitchPreference
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * JUnit 4 builds a new test instance for each test, so every test gets its own home activity,
     * started with the MAIN/HOME intent the system would send.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
    private val launcher = home.launcherContext

    /**
     * The purchase flag lives outside any activity, so a test that marks the app as bought would
     * otherwise leak that state into the next test.
     */
    @After
    fun resetStore() = BillingStore.setPurchasedForTest(false)

    /**
     * The home activity only records the intent it asked to start, and the settings activity is
     * built from that same intent so any extras it carried reach onCreate.
     */
    private fun openSettings(): SettingsActivity {
        home.openSettings()
        val started = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(SettingsActivity::class.java, started).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A title can be a resource id or plain text: an id above zero wins, otherwise the text is
     * used, so both kinds compare as strings.
     */
    private fun titles(screen: PreferenceScreen) =
        (0 until screen.size()).map { screen[it].run { if (titleRes > 0) home.getString(titleRes) else title.toString() } }

    /**
     * A RecyclerView binds no holders until it is laid out, so it gets a fixed 1080 by 4000 pixel
     * size first and the tall height keeps every row bound. If indexOf finds no row for the key,
     * the lookup returns null and the cast fails the test.
     */
    private fun holder(activity: SettingsActivity, key: String): PreferencesAdapter.ViewHolder {
        val recycler = activity.findViewById<RecyclerView>(android.R.id.list)
        recycler.layout(0, 0, 1080, 4000)
        return recycler.findViewHolderForAdapterPosition(activity.adapter.currentScreen.indexOf(key))
            as PreferencesAdapter.ViewHolder
    }

    /**
     * Clicks the row's item view rather than calling a listener, so the adapter's real click path
     * runs.
     */
    private fun click(activity: SettingsActivity, key: String) {
        holder(activity, key).itemView.performClick()
        idle()
    }

    @Test
    fun settingsOpenFromHomeWithSectionsProEntryHelpAndLicenses() {
        val settings = openSettings()
        // Opening settings is expected to store a flag and to log an event under the Analytics
        // tag.
        assertTrue(launcher.preferences.getBoolean("dralalio.launcher.key.SETTINGS_OPENED", false))
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "hsi_open_settings" })
        val root = settings.adapter.currentScreen
        assertEquals("Free\nLauncher", settings.supportActionBar!!.title.toString())
        assertEquals(listOf("General", "Display", "Unlock all features", "Help", "Support", "Advanced"), titles(root))

        click(settings, "KEY_HELP")
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "pref_help" })
        // Help must start an intent for the docs page, and shadowOf(application) collects
        // activities started from any context of the app.
        assertEquals("https://docs.example", shadowOf(settings.application).nextStartedActivity.dataString)

        // Support opens a sub-screen and Licenses opens a third one inside it. goBack returns true
        // while a screen is left to return to, and the action bar title follows each screen.
        click(settings, "KEY_SUPPORT")
        click(settings, "KEY_LICENSES")
        val licenses = settings.adapter.currentScreen
        assertEquals(12, licenses.size())
        assertEquals("Open-source platform code", titles(licenses).first())
        assertEquals("Logging library", titles(licenses).last())
        assertTrue(settings.adapter.goBack())
        assertEquals("Support", settings.supportActionBar!!.title)
        settings.adapter.goBack()
        assertEquals(root.title, settings.supportActionBar!!.title)
    }

    /**
     * Both conditions are needed: a first start time of 1_500_000_000_000 shows the entry until
     * remote_config stores false, and a first start time of 1_700_000_000_000 hides it even with
     * remote_config cleared.
     */
    @Test
    fun yearlyUsageStatsOnlyForEarlyUsersUnlessTheStoreSaysNo() {
        launcher.preferences.edit().putLong("dralalio.launcher.key.FIRST_START_TIME", 1_500_000_000_000).commit()
        assertTrue("KEY_USAGE_STATS" in settingsKeys())
        home.getSharedPreferences("remote_config", 0).edit().putBoolean("show_yearly_usage_stats", false).commit()
        assertFalse("KEY_USAGE_STATS" in settingsKeys())
        launcher.preferences.edit().putLong("dralalio.launcher.key.FIRST_START_TIME", 1_700_000_000_000).commit()
        home.getSharedPreferences("remote_config", 0).edit().clear().commit()
        assertFalse("KEY_USAGE_STATS" in settingsKeys())
    }

    /**
     * Opens a new settings activity on each call, so the root screen is rebuilt from the current
     * preferences.
     */
    private fun settingsKeys(): List<String> {
        val screen = openSettings().adapter.currentScreen
        return (0 until screen.size()).map { screen[it].key }
    }

    @Test
    fun proGatedSwitchShowsTheUpgradeDialogUntilPaid() {
        val settings = openSettings()
        click(settings, "KEY_ADVANCED")
        // Preferences in a sub-screen are looked up by key through the screen's get operator.
        val hideStatusBar = settings.adapter.currentScreen["dralalio.launcher.key.HIDE_STATUS_BAR"] as SwitchPreference
        val listener = hideStatusBar.checkedChangeListener!!
        // The listener is called directly. Returning false rejects the change while unpaid, and
        // after idling a dialog titled with the setting's name is on screen.
        assertFalse(listener.onCheckedChanged(hideStatusBar, null, true))
        idle()
        assertEquals("Hide status bar", settings.window.decorView.findViewById<TextView>(R.id.title_text).text.toString())

        BillingStore.setPurchasedForTest(true)
        // Once the app is marked as bought, the same listener accepts the change.
        assertTrue(listener.onCheckedChanged(hideStatusBar, null, true))
    }

    /**
     * Exposes SettingsPreference members to the tests: its entry is an empty sub-screen under
     * KEY_TEST, and refresh forwards to refreshSettings.
     */
    private inner class Entry : SettingsPreference(launcher, "KEY_TEST") {
        override val title: String? = null
        override fun createEntry(builder: PreferenceScreen.Builder) = PreferenceScreen.Builder(builder, key).build()
        fun refresh() = refreshSettings()
    }

    @Test
    fun proCheckOnClickRunsOnlyWhenPaid() {
        val settings = openSettings()
        val preference = Preference("KEY_GATED")
        var passed = 0
        // checkForProOnClick installs a click listener on a detached preference, and the block
        // counts the runs that get through. A real row's holder is borrowed because onClick takes
        // one.
        Entry().checkForProOnClick(preference, R.string.pref_font) { passed++ }
        val holder = holder(settings, "KEY_GENERAL")
        // While unpaid the listener returns false and the block does not run, so the count stays
        // 0.
        assertFalse(preference.clickListener!!.onClick(preference, holder))
        assertEquals(0, passed)
        BillingStore.setPurchasedForTest(true)
        preference.clickListener!!.onClick(preference, holder)
        assertEquals(1, passed)
    }

    @Test
    fun refreshSettingsFinishesSettingsAndRefreshesTheRest() {
        val settings = openSettings()
        Entry().refresh()
        // refreshSettings must finish the settings activity while the home activity keeps running.
        assertTrue(settings.isFinishing)
        assertFalse(home.isFinishing)
    }
}
