package dralalio.launcher.savesystem

import android.content.Context
import android.content.SharedPreferences

/**
 * The remote config: values the launcher reads by key from a local store (there is no server).
 * Listeners are told whenever a value changes.
 */
class SettingsStore(context: Context) : SharedPreferences.OnSharedPreferenceChangeListener {
    private val store = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE)
    private val listeners = ArrayList<RemoteConfigListener>()

    init {
        store.registerOnSharedPreferenceChangeListener(this)
    }

    fun addListener(listener: RemoteConfigListener) {
        listeners.add(listener)
    }

    fun getValue(key: String): Any? = store.all[key]

    fun getBoolean(key: String): Boolean? = getValue(key) as? Boolean

    fun getString(key: String): String? = getValue(key) as? String

    fun getLong(key: String): Long? = when (val value = getValue(key)) {
        is Number -> value.toLong()
        is String -> value.toLongOrNull()
        else -> null
    }

    /**
     * A list stored as comma-separated numbers.
     */
    fun getIntList(key: String): List<Int>? =
        getString(key)?.split(',')?.mapNotNull { it.trim().toIntOrNull() }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        listeners.toList().forEach { it.onUpdateCheck() }
    }
}
