package dralalio.launcher.settings

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.SettingsRootScreen
import de.Maxr1998.modernpreferences.PreferencesAdapter
import dralalio.launcher.dialog.LauncherMode
import dralalio.launcher.ui.BaseActivity

/**
 * The settings screen: the root settings and their sub-screens in one list.
 */
class SettingsActivity : BaseActivity() {
    lateinit var rootScreen: SettingsRootScreen
        private set
    lateinit var adapter: PreferencesAdapter
        private set

    override fun getActivityType() = LauncherMode.SETTINGS

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(launcherContext.themingManager.settingsThemeRes)
        super.onCreate(savedInstanceState)
        rootScreen = SettingsRootScreen(launcherContext)
        adapter = PreferencesAdapter(rootScreen.createSummary().root)
        // The action bar shows the title of the screen in front.
        adapter.onScreenChangeListener = PreferencesAdapter.OnScreenChangeListener { screen, _ ->
            title = if (screen.titleRes != -1) getString(screen.titleRes) else screen.title
        }
        adapter.onScreenChangeListener?.onScreenChanged(adapter.currentScreen, false)
        setContentView(RecyclerView(this).also {
            it.id = android.R.id.list
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })
    }

    /**
     * Back leaves a sub-screen before it leaves the settings.
     */
    override fun handleBackPress() = super.handleBackPress() || adapter.goBack()

    override fun onDestroy() {
        rootScreen.onDestroy()
        super.onDestroy()
    }
}
