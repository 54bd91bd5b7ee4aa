/*
 * Builds the display settings section. Each entry shows a current value as its summary, read once
 * when the section is built, and a tap opens the dialog that changes it, from the icon manager,
 * the font settings or the theming manager. The icon pack entry differs: this class assembles the
 * pack list itself before opening the pack dialog.
 */
package app.resources

import de.Maxr1998.modernpreferences.PreferenceScreen
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.icon.IconPackDialogFactory
import dralalio.launcher.icon.IconPackFactory
import dralalio.launcher.icon.IconPackInfo
import java.lang.ref.WeakReference

/**
 * Icon shape and pack, font, background and text colours, wallpaper.
 */
class DisplaySection(launcher: LauncherContext) : SettingsSection(launcher, "KEY_DISPLAY", R.string.pref_display) {
    override fun PreferenceScreen.Builder.addEntries() {
        val icons = launcher.iconManager
        val theming = launcher.themingManager
        entry("KEY_ICON_SHAPE", R.string.icon_shape, context.getText(icons.getCurrentShapeNameRes())) { _, _ ->
            icons.showShapeDialog(launcher)
        }
        entry("KEY_ICON_PACK", R.string.pref_icon_pack,
            launcher.preferences.getString("dralalio.launcher.key.ICON_PACK_LABEL", null)) { _, _ -> showIconPackDialog() }
        entry("KEY_FONT", R.string.pref_font, launcher.fontSettings.fontName()) { _, _ ->
            launcher.fontSettings.showFontDialog(launcher)
        }
        entry("KEY_BACKGROUND_COLOR", R.string.pref_background_color_mode, theming.getBackgroundColorSummary()) { _, _ ->
            theming.showBackgroundColorDialog(WeakReference(launcher.activity))
        }
        entry("KEY_TEXT_COLOR", R.string.pref_on_wallpaper_color_mode, theming.getTextColorSummary()) { _, _ ->
            theming.showTextColorDialog()
        }
        // Only this entry uses the tapped view, which it passes to the wallpaper picker.
        entry("KEY_WALLPAPER", R.string.pref_wallpaper) { _, view -> theming.openWallpaperPicker(view) }
    }

    /**
     * The launcher's pack: no pack, Dots, the installed packs, and a link to more.
     */
    private fun showIconPackDialog() {
        // The order is fixed: the two built-in choices first, then whatever findIconPacks returns,
        // then the link to more packs last.
        val packs = listOf(
            IconPackInfo("~none~", context.getText(R.string.option_default)),
            IconPackInfo("~dots~", context.getText(R.string.icon_pack_dots))
        ) + IconPackFactory.findIconPacks(context) + IconPackInfo("~more~", context.getText(R.string.button_more))
        // With no pack package set, the none choice is preselected, matching the id of the first
        // list entry.
        val current = launcher.iconManager.getIconPackPackage() ?: "~none~"
        IconPackDialogFactory(launcher, packs, IconPackFactory(launcher), null, current).showIconPackDialog()
    }
}
