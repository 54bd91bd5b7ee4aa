/*
 * Fills a radio list with location sources keyed CURRENT, SEARCH and CLEAR, and acts on the one
 * picked. The current position goes through the manager's permission notice. A search asks for a
 * place name, looks it up on the IO dispatcher and offers the matches in a second list, and the
 * manager saves the picked address. CLEAR hands over to the manager to clear the location.
 */
package dralalio.launcher.weather

import android.app.Activity
import android.location.Address
import android.widget.EditText
import app.resources.AppUtils
import app.resources.Toasts
import dralalio.launcher.R
import dralalio.launcher.dialog.RadioListDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Where the weather location comes from: the current position, a place search or, when one is
 * saved, nowhere.
 */
class ChooserOptions(
    private val manager: WeatherManager,
    private val hasSavedLocation: Boolean,
    private val activity: Activity
) : (RadioListDialog.Builder<Int>) -> Unit {

    override fun invoke(builder: RadioListDialog.Builder<Int>) {
        builder.setTitle(R.string.pref_weather_location)
        builder.addItem(RadioListDialog.ListIndicatorType.NO_INDICATOR, CURRENT, activity.getText(R.string.weather_location_current))
        builder.addItem(RadioListDialog.ListIndicatorType.NO_INDICATOR, SEARCH, activity.getText(R.string.weather_location_search))
        if (hasSavedLocation) {
            // CLEAR is listed only when hasSavedLocation is true, so the selection listener can
            // only receive it in that case.
            builder.addItem(RadioListDialog.ListIndicatorType.NO_INDICATOR, CLEAR, activity.getText(R.string.weather_location_clear))
        }
        builder.setSelectionListener { selected ->
            when (selected.single()) {
                CURRENT -> manager.showPermissionNotice(activity)
                SEARCH -> showSearch()
                CLEAR -> manager.clearLocation()
            }
        }
    }

    /**
     * Asks for a place name, then lists the geocoder's matches to pick from.
     */
    private fun showSearch() {
        val launcher = manager.launcher
        launcher.dialogManager.showDialog { builder ->
            builder.setTitle(R.string.weather_location_search)
            builder.setContentView(R.layout.dialog_content_search) { _, _ -> }
            builder.setButtonsRes(R.string.button_okay) { dialog, view ->
                val query = dialog.sheetContent.findViewById<EditText>(R.id.search_query).text.toString()
                dialog.dismiss()
                // The geocoder lookup runs on Dispatchers.IO inside launcher's coroutine scope.
                // The toast or the match list follows once the lookup returns, back in the
                // coroutine's own context.
                launcher.launch {
                    val matches = withContext(Dispatchers.IO) { manager.searchLocations(query) }
                    // Null and empty results both show the location-unavailable toast instead of
                    // an empty list.
                    if (matches.isNullOrEmpty()) Toasts.showLocationUnavailable(activity) else showMatches(matches)
                }
            }
            builder.setCancelAction()
        }
    }

    private fun showMatches(matches: List<Address>) {
        manager.launcher.dialogManager.show(RadioListDialog<Address>(manager.launcher) { builder ->
            builder.setTitle(R.string.weather_location_search)
            matches.forEach {
                // orEmpty turns an address that formatAddress cannot format into a blank row,
                // which can still be picked.
                builder.addItem(RadioListDialog.ListIndicatorType.NO_INDICATOR, it, AppUtils.formatAddress(it).orEmpty())
            }
            // firstOrNull ignores an empty selection, so nothing is saved.
            builder.setSelectionListener { selected -> selected.firstOrNull()?.let(manager::saveAddress) }
        })
    }

    private companion object {
        /**
         * These are the item keys the selection listener switches on, not list positions.
         */
        const val CURRENT = 0
        const val SEARCH = 1
        const val CLEAR = 2
    }
}
