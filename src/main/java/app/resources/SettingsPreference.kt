/*
 * Provides a base for a settings entry that listens to shared-preference changes from construction
 * until onDestroy, which also tears down its children. Subclasses supply a title and build their
 * own screen entry. The base adds lookup of children by key and a refresh of tracked activities.
 * It also gates click and checked-change handlers behind the pro licence: when the licence is
 * present they run a callback, and otherwise they show a confirm dialog.
 */
package app.resources

import android.content.Context
import android.content.SharedPreferences
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.dialog.ConfirmDialog
import dralalio.launcher.savesystem.SettingsStore
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.settings.SettingsItem
import dralalio.launcher.ui.BaseActivity
import de.Maxr1998.modernpreferences.Preference
import de.Maxr1998.modernpreferences.PreferenceScreen
import de.Maxr1998.modernpreferences.PreferencesAdapter
import de.Maxr1998.modernpreferences.preferences.TwoStatePreference
import java.lang.ref.WeakReference

abstract class SettingsPreference(@JvmField protected val launcher: LauncherContext, @JvmField protected val key: String) :
    SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The base list is empty, so findChild and onDestroy see children only when a subclass
     * overrides getChildren.
     */
    private val children: List<SettingsPreference> =
        emptyList<SettingsPreference>()
    @JvmField protected val context: Context = launcher.context
    @JvmField protected val preferences: SharedPreferences = launcher.preferences
    @JvmField protected val settingsStore: SettingsStore = launcher.getSettingsStore()
    /**
     * This is read once at construction. A null from the store counts as true, so descriptions are
     * value-centric unless the setting is stored as false.
     */
    private val valueCentric: Boolean =
        settingsStore.getBoolean("value_centric_descriptions") ?: true

    init {
        // Registering here means each instance gets callbacks for every key until onDestroy
        // unregisters it.
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    protected fun getContext(): Context {
        return context
    }

    protected fun getPreferences(): SharedPreferences {
        return preferences
    }

    protected fun getKey(): String {
        return key
    }

    protected fun getLauncher(): LauncherContext {
        return launcher
    }

    protected fun getSettingsStore(): SettingsStore {
        return settingsStore
    }

    protected fun isValueCentric(): Boolean {
        return valueCentric
    }

    open fun getChildren(): List<SettingsPreference> {
        return children
    }

    /**
     * Scans getChildren in order and returns the first child whose key matches exactly, or null
     * when none matches or the list is empty.
     */
    fun findChild(key: String): SettingsPreference? {
        for (child: SettingsPreference in getChildren()) {
            if (child.key == key) {
                return child
            }
        }

        return null
    }

    // Closes open settings screens and refreshes every other tracked activity
    protected fun refreshSettings() {
        // The registry hands out weak references. A collected activity yields null, fails both
        // type checks and is skipped.
        getLauncher().getActivityRegistry().forEachActivity { ref: WeakReference<BaseActivity> ->
            val activity: BaseActivity? = ref.get()
            if (activity is SettingsActivity) {
                activity.finish()
            } else if (activity is BaseActivity) {
                activity.refresh()
            }
        }
    }

    /**
     * Does nothing by default. Subclasses override it to react to changes, since the listener
     * covers every key in the preferences file.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
    }

    abstract val title: String?
    abstract fun createEntry(builder: PreferenceScreen.Builder): PreferenceScreen
    open fun onStart() {
    }

    /**
     * An override that skips super leaves this listener registered and its children undestroyed.
     */
    open fun onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this)
        // Recurses depth-first, so each child also unregisters and destroys its own children.
        for (child: SettingsPreference in getChildren()) {
            child.onDestroy()
        }
    }

    /**
     * By default wraps the item and type in a new PreferenceEntry; subclasses can return a
     * customised entry instead.
     */
    open fun createPreference(
        item: SettingsItem,
        type: PreferenceEntry.Type
    ): PreferenceEntry {
        return PreferenceEntry(item, type)
    }

    /**
     * Replaces any click listener already set on scheme. A summaryRes of 0 means the dialog gets
     * no message.
     */
    fun checkForProOnClick(
        scheme: Preference,
        titleRes: Int,
        summaryRes: Int = 0,
        onPassed: () -> Unit = {}
    ) {
        scheme.clickListener = object : Preference.OnClickListener {
            override fun onClick(
                preference: Preference,
                holder: PreferencesAdapter.ViewHolder
            ): Boolean {
                checkProOrShowDialog(titleRes, summaryRes, onPassed)

                // The click reports false in both cases, whether onPassed ran or the dialog was
                // shown.
                return false
            }
        }
    }

    // Runs onPassed when pro is unlocked, otherwise shows the pro dialog
    private fun checkProOrShowDialog(
        titleRes: Int,
        summaryRes: Int,
        onPassed: () -> Unit
    ): Boolean {
        val launcher: LauncherContext = getLauncher()
        val manager = launcher.getProManager()
        val data = manager.getLicensingData()
        val pro: Boolean = data.isPro()

        // When licensed, onPassed runs synchronously before true is returned. Otherwise the dialog
        // is requested and the method falls through to return false.
        if (pro) {
            onPassed()
            return true
        } else {
            launcher.dialogManager.showDialog { it: ConfirmDialog.Builder ->
                it.setTitle(titleRes)

                it.setIcon()
                // With the default summaryRes of 0 no message is set, so a call passing only
                // titleRes shows a dialog with just a title.
                if (summaryRes != 0) {
                    it.setMessageRes(summaryRes)
                }
                it.setPreview(getLauncher().getProManager())
                it.setDisableAction(false)
            }
        }

        return false
    }

    /**
     * Replaces the checked-change listener. Its answer is the gate result, which is true only when
     * pro is unlocked and onPassed has already run.
     */
    fun onCheckedChangeRequirePro(
        preference: TwoStatePreference,
        titleRes: Int,
        summaryRes: Int = 0,
        onPassed: () -> Unit = {}
    ) {
        preference.checkedChangeListener = object : TwoStatePreference.OnCheckedChangeListener {
            override fun onCheckedChanged(
                it: TwoStatePreference,
                value: PreferencesAdapter.ViewHolder?,
                newValue: Boolean
            ): Boolean {
                return checkProOrShowDialog(titleRes, summaryRes, onPassed)
            }
        }
    }
}
