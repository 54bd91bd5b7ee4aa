/*
 * Builds the icon-pack chooser, used either for the launcher-wide pack when currentIcon is null or
 * for a single item's icon otherwise. showIconPackDialog lists packItems as radio entries whose
 * icons load lazily through loadDrawable. Its selection listener passes the choice either straight
 * to handleIconSelection or first to showPreviewDialog. Package names wrapped in tildes mark
 * pseudo entries rather than installed packs. handleIconSelection turns the choice into calls on
 * iconUpdater or host.iconManager plus analytics events.
 */
package dralalio.launcher.icon

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.dialog.RadioListDialog
import dralalio.launcher.util.ViewAnimations
import app.resources.AppItem
import common.ContextResources
import app.resources.LauncherItem
import common.TintedIconDrawable
import common.awaitEnd
import common.trackEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IconPackDialogFactory(
        private val host: LauncherContext,
        private val packItems: List<IconPackInfo>,
        private val iconUpdater: IconPackFactory,
        private val currentIcon: LauncherItem?,
        private val defaultPackage: String) {

    private val context: Context = host.context
    private val packageManager: PackageManager = context.packageManager
    /**
     * Created once per factory and shared by every loadDrawable call.
     */
    private val imageLoader: IconImageLoader = host.iconManager.createIconImageLoader()

    private fun showPreviewDialog(info: IconPackInfo, currentIcon: LauncherItem?) {
        val dotsPack = DotsIconPack(context)
        // Only the Dots entry can be previewed here; any other entry makes require throw
        // IllegalArgumentException.
        require(info.packageName == "~dots~")
        host.dialogManager.showCustomDialog { builder ->
            builder.setTitle(R.string.icon_pack_dots)
            builder.setCancelAction()
            builder.setContentView(R.layout.dialog_content_dots_icon_pack) { dialog, view ->
                val contentWrapper = view.findViewById<View>(R.id.content_wrapper)
                val headerText = view.findViewById<TextView>(R.id.header_text_view)
                val iconView = view.findViewById<ImageView>(R.id.icon_image_view)
                // Starts hidden so the first fadeIn begins from invisible.
                contentWrapper.alpha = 0f
                // Cycles through the apps, fading each Dots icon in and out
                dialog.launch {
                    // The app list is shuffled off the main thread and fetched once, so the order
                    // stays fixed while cycling.
                    val itemInfoList = withContext(Dispatchers.Default) {
                        host.appCatalog.appList.items.shuffled()
                    }
                    var index = 0
                    delay(600L)
                    // The loop has no exit of its own; it ends only when the coroutine launched
                    // from the dialog is cancelled.
                    while (true) {
                        ViewAnimations.fadeIn(contentWrapper, 300L)
                        // The index wraps, so with 5 apps the sixth pass shows the first app
                        // again.
                        val item = itemInfoList[index % itemInfoList.size]
                        headerText.text = item.label
                        iconView.setImageDrawable(dotsPack.getIcon(item))
                        index++
                        delay(1200L)
                        // The fade-out is awaited before the next item is set, so the label and
                        // icon change while the content is hidden. The fade-in is not awaited, so
                        // one cycle takes about 1200 ms plus the fade-out plus 600 ms.
                        ViewAnimations.fadeOut(contentWrapper).awaitEnd()
                        delay(600L)
                    }
                }
            }
            builder.setMessageRes(R.string.icon_pack_dots_summary)
            if (host.unlockManager.state.isUnlocked) {
                builder.setButtonsRes(R.string.icon_pack_apply) { _, _ ->
                    handleIconSelection(info, currentIcon)
                }
                // Applying closes the preview too.
                builder.setAutoDismiss()
            } else {
                // When locked, the unlock preview from unlockManager takes the place of the apply
                // button.
                builder.setPreview(host.unlockManager)
            }
            // Any dismissal, including the auto-dismiss after applying, reopens the list dialog.
            builder.setOnDismissListener { _, _ -> showIconPackDialog() }
        }
    }

    private fun createTintedDrawable(context: Context, drawable: Drawable): Drawable {
        return TintedIconDrawable(context, drawable,
                ContextResources.getColor(context, R.color.grey_900),
                ContextResources.getColor(context, R.color.white))
    }

    /**
     * Handles the chosen entry. "~more~" opens more packs in both modes. In global mode the choice
     * goes to host.iconManager. When editing, it goes to iconUpdater per entry type.
     */
    private fun handleIconSelection(info: IconPackInfo, currentIcon: LauncherItem?) {
        if (info.packageName == "~more~") {
            iconUpdater.openMoreIconPacks()
            return
        }
        if (currentIcon == null) {
            var newPack: IconPackInfo? = info
            // In global mode "~none~" is passed on as a null pack; every other entry is passed as
            // is.
            if (newPack!!.packageName == "~none~") {
                newPack = null
            }
            host.iconManager.applyIconPack(host, newPack)
            return
        }
        when (info.packageName) {
            "~none~" -> iconUpdater.setIconSource(currentIcon, NoIcon)

            "~reset~" -> {
                iconUpdater.resetIcon(currentIcon)
                trackEvent(host.analytics, "reset_custom_icon")
            }
            else -> {
                // When resources come back, the item's icon is taken from that pack through
                // ResourcesIconPack, and the event name records whether it is the default pack.
                val resources = IconPackFactory.packageResources(host.context, info.packageName)
                if (resources != null) {
                    var customType = "custom_icon_different_pack"
                    if (info.packageName == defaultPackage) {
                        customType = "custom_icon_default_pack"
                    }
                    trackEvent(host.analytics, customType)
                    val pack = ResourcesIconPack(host.context, resources, info.packageName)
                    iconUpdater.applyIconPack(currentIcon, pack)
                } else if (info.packageName == defaultPackage && currentIcon is AppItem) {
                    if (currentIcon.isDraggable) {
                        iconUpdater.resetIcon(currentIcon)
                        trackEvent(host.analytics, "reset_custom_icon")
                    }
                } else {
                    // Any other entry makes the package itself the item's icon source.
                    iconUpdater.setIconSource(currentIcon, PackageIconSource(info.packageName))
                }
            }
        }
    }

    fun showIconPackDialog() {
        host.dialogManager.showDialog(RadioListDialog<IconPackInfo>(host) { builder ->
            builder.setTitle(if (currentIcon == null) R.string.pref_icon_pack else R.string.app_options_edit_icon)
            for (pack in packItems) {
                val type = if (pack.packageName == "~more~")
                    RadioListDialog.ListIndicatorType.NO_INDICATOR
                else
                    RadioListDialog.ListIndicatorType.RADIO_BUTTON
                // An entry is pre-checked only in global mode and only for defaultPackage; when
                // editing one icon, none start checked.
                builder.addItem(type, pack, label = pack.label, iconLoader = {
                    loadDrawable(pack)
                }, isChecked = currentIcon == null && pack.packageName == defaultPackage)
            }
            builder.setSelectionListener { selected ->
                var newPack: IconPackInfo? = selected.firstOrNull { it.packageName == "~more~" }
                if (newPack == null) {
                    // When editing, an empty selection is ignored; in global mode it fails
                    // require, as does a selection of two or more entries.
                    if (currentIcon != null && selected.isEmpty()) {
                        return@setSelectionListener
                    } else {
                        require(selected.size == 1)
                        newPack = selected.first()
                    }
                }
                // Choosing none while none is already the default changes nothing.
                if (newPack.packageName == "~none~" && defaultPackage == "~none~") {
                    return@setSelectionListener
                }
                // Packs that can be previewed go through the preview dialog first, unless Dots is
                // already the default pack or a single icon is edited with the feature unlocked.
                if (!newPack.isPreviewable ||
                        defaultPackage == "~dots~" ||
                        (host.unlockManager.state.isUnlocked && currentIcon != null)) {
                    handleIconSelection(newPack, currentIcon)
                } else {
                    showPreviewDialog(newPack, currentIcon)
                }
            }
        })
    }

    /**
     * Returns null when the package cannot be found, so the entry gets no icon.
     */
    private suspend fun loadDrawable(info: IconPackInfo): Drawable? = withContext(Dispatchers.IO) {
        // Pseudo entries use bundled icons, real packs show their app icon
        val appIcon = when (info.packageName) {
            "~none~" -> createTintedDrawable(context, ContextResources.getDrawable(context, R.drawable.ic_block_white_24dp))
            "~dots~" -> ContextResources.getDrawable(context, R.drawable.ic_dots_icon_pack)
            "~reset~" -> createTintedDrawable(context, ContextResources.getDrawable(context, R.drawable.ic_replay_24dp))
            "~more~" -> createTintedDrawable(context, ContextResources.getDrawable(context, R.drawable.ic_get_app_24dp))
            else -> try {
                packageManager.getApplicationIcon(info.packageName)
            } catch (e: PackageManager.NameNotFoundException) {
                return@withContext null
            }
        }
        // Every drawable, pseudo or real, passes through imageLoader with the current icon style.
        imageLoader.load(appIcon, host.settings.iconStyle)
    }
}
