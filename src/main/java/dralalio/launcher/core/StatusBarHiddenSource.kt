package dralalio.launcher.core

import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.resources.ScrollbarPosition
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Follows the hide-status-bar preference for the views placed against the status bar.
 */
class StatusBarHiddenSource(prefs: SharedPreferences) : SharedPreferences.OnSharedPreferenceChangeListener {
    private val hidden = MutableLiveData(prefs.getBoolean(KEY, false))

    init {
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        if (key == KEY) hidden.value = prefs.getBoolean(KEY, false)
    }

    /**
     * The view takes its insets again whenever the status bar shows or hides.
     */
    fun observe(owner: LifecycleOwner, view: View) {
        hidden.observe(owner) { view.requestApplyInsets() }
    }

    /**
     * The button takes the wallpaper's main colour as its fill and the second as its icon's.
     */
    fun onScrollbarChanged(view: FloatingActionButton, position: ScrollbarPosition) {
        view.backgroundTintList = ColorStateList.valueOf(position.first)
        view.supportImageTintList = ColorStateList.valueOf(position.second)
    }

    private companion object {
        const val KEY = "dralalio.launcher.key.HIDE_STATUS_BAR"
    }
}
