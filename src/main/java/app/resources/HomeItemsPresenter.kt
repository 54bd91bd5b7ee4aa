/*
 * Hosts the home screen's contents: it holds the active ScreenState, the item adapter and its
 * layout manager, and routes item, notification and FAB events to them. initialize() must run
 * before anything reads currentScreen, fabActions or fabHandler, because those lateinit fields are
 * assigned only there. Every screen switch goes through changeScreen, which enforces the scroll
 * lock and same-type checks unless forced, then applyScreen runs the old and new screens'
 * lifecycle hooks around the swap. Item selections are batched and handed to both FAB objects on
 * the next main-looper pass.
 */
package app.resources

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import b.ItemInfo
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.notification.NotificationItem
import dralalio.launcher.notification.NotificationSource
import dralalio.launcher.notification.NotificationStore
import dralalio.launcher.util.ActionQueue
import dralalio.launcher.util.SwitchCaseException

/**
 * A presenter which hosts the main contents of the home screen.
 */
internal class HomeItemsPresenter(
  private val launcher: LauncherContext
) : HomeItemsCallbacks,
  NotificationSource.Listener,
  StatusBarSettings.Listener {
  lateinit var fabActions: FabActions
    private set
  lateinit var fabHandler: FabHandler
    private set
  private lateinit var currentScreen: ScreenState
  val adapter = ItemAdapter(launcher)
  private var scrollLocked = false
  private val mainHandler = Handler(Looper.getMainLooper())
  val pendingActions = ActionQueue<ExitRequest>()
  val layoutManager: RecyclerView.LayoutManager = ItemLayoutManager(0, 0, adapter)
  /**
   * Posted by onItemSelected only when the batch is empty, so it runs once after all selections
   * added in the same main-thread pass. Clearing the list afterwards lets the next selection start
   * a new batch.
   */
  private val clearSelectionTask = Runnable {
    fabActions.onSelectionChanged(selectedItems)
    fabHandler.onSelectionChanged(selectedItems)
    selectedItems.clear()
  }
  private val selectedItems = mutableListOf<SelectedItem>()

  init {
    launcher.callbackRegistry.register(this)
  }

  private var transitioning = false

  val screenState: ScreenState
    get() = currentScreen

  val screenType: PageType
    get() = currentScreen.type

  /**
   * Deselections are ignored. For example, three selections in one pass cause a single post, and
   * the task then sees all three items.
   */
  override fun onItemSelected(item: SelectedItem, selected: Boolean) {
    if (!selected) return
    if (selectedItems.isEmpty()) {
      mainHandler.post(clearSelectionTask)
    }
    selectedItems.add(item)
  }

  override fun onNotificationChanged(change: NotificationStore.Change) {
  }

  override fun onNotificationTick(id: Long) {
    removeItemsWithNotification(id)
  }

  override fun onItemsUpdated(
    pinnedChanges: List<ItemInfo>,
    previewChanges: List<ItemInfo>,
    latestChanges: List<ItemInfo>
  ) {
    refreshAdapterState()
  }

  override fun onDetached() {
  }

  /**
   * Walks every adapter item and marks each NotificationItem whose info matches the id as changed
   * with payload 3. Nothing is taken out of the list.
   */
  private fun removeItemsWithNotification(id: Long) {
    adapter.items.forEachIndexed { index, item ->
      if (item is NotificationItem) {
        if (item.info.matches(id)) {
          adapter.notifyChanged(index, 3)
        }
      }
    }
  }

  /**
   * Order matters: the old screen is hidden and, if transient, left before the swap, and the new
   * one is entered only after it. The flag is cleared before onShow, so onShow may start another
   * change, while a change requested from any earlier hook fails the require.
   */
  private fun applyScreen(screen: ScreenState) {
    require(!transitioning) { "Updated screen during screen transition" }
    transitioning = true
    currentScreen.onHide()
    if (currentScreen.isTransient) {
      currentScreen.onLeave()
    }
    currentScreen = screen
    ActivityResumeHelper.resume(launcher.activity)
    if (screen.isTransient) {
      screen.onEnter()
    }
    transitioning = false
    currentScreen.onShow()
  }

  fun initialize() {
    currentScreen = HomeScreen(launcher)
    fabActions = FabActions(launcher, adapter)
    fabHandler = FabHandler(launcher, fabActions)
    launcher.notificationSource.addListener(this)
    launcher.statusBarSettings.icon.addListener(this)
  }

  fun isCurrentScreen(screen: ScreenState) = currentScreen == screen

  fun isFabItem(item: LauncherItem): Boolean {
    return item is FabItem && item.isFabEnabled
  }

  fun addViewToScreen(view: View) {
    currentScreen.addView(view)
  }

  fun isViewAccepted(view: View): Boolean {
    return currentScreen.acceptsView(view)
  }

  fun dismissView(view: View) {
    currentScreen.dismissView(view)
  }

  /**
   * Unless forced, a request is refused while scrolling is locked or when the target has the same
   * type as the current screen. For example, requesting a second screen of the current type
   * returns false and nothing changes.
   */
  fun changeScreen(
    screen: ScreenState,
    force: Boolean = false): Boolean {
    if (!force) {
      if (scrollLocked) return false
      if (currentScreen.type == screen.type) {
        return false
      }
    }
    applyScreen(screen)
    return true
  }

  fun setScrollLocked(locked: Boolean) {
    scrollLocked = locked
  }

  fun updateItems(items: List<LauncherItem>, animated: Boolean) {
    adapter.setItems(items, animated)
  }

  fun refreshAdapterState() {
    adapter.refresh()
  }

  fun refreshAll() {
    adapter.notifyItemRangeChanged(0, currentScreen.items.size)
  }

  fun notifyItemRangeChanged(startPos: Int, endPos: Int) {
    adapter.notifyItemRangeChanged(startPos, endPos)
  }

  fun moveItemInAdapter(start: Int, end: Int) {
    adapter.moveItem(start, end)
  }

  /**
   * Only a move between different positions onto a FAB-enabled item is passed to the screen for
   * the final decision.
   */
  fun canMoveItem(start: Int, end: Int): Boolean {
    if (start == end) return false
    val targetItem = adapter.items[end]
    if (!isFabItem(targetItem)) return false
    return currentScreen.canMoveItem(start, end)
  }

  fun clearItemAt(position: Int) {
    adapter.removeAt(position)
  }

  fun clearAndMove(src: Int, dst: Int) {
    // After the removal, index src holds the item that followed the removed one, and that item is
    // what gets moved to dst.
    adapter.removeAt(src)
    adapter.moveItem(src, dst)
  }

  fun removeMatchingItems(
    removable: RemovableItem
  ) {
    val info = removable.itemInfo
    val items = adapter.items
    // Matches by itemInfo equality, so every equal item is told it was removed and marked changed
    // with payload 1. The list keeps its size.
    for (index in 0 until items.size) {
      val item = items[index]
      if (item is RemovableItem && item.itemInfo == info) {
        item.onRemove()
        adapter.notifyChanged(index, 1)
      }
    }
  }

  /**
   * Forced, so it bypasses the scroll lock and same-type checks that the other FAB entry points
   * still apply.
   */
  fun showFabMenu(): Boolean = changeScreen(fabActions, true)

  fun canShowFab(): Boolean = changeScreen(fabHandler)

  fun handleFabAction(key: String) {
    // Any other key throws SwitchCaseException before a screen is built.
    val action = when (key) {
      "dralalio.launcher.key.FAB_TAP_ACTION" -> fabActions.tapAction
      "dralalio.launcher.key.FAB_SWIPE_ACTION" -> fabActions.swipeAction
      else -> throw SwitchCaseException(key)
    }
    changeScreen(FabActionScreen(launcher, key, action))
  }

  fun canOpenSearch(): Boolean {
    return changeScreen(SearchScreen(launcher, null))
  }

  fun openLauncherSettings() {
    BlacklistCategory(launcher).openSettings()
  }

  fun canRunFabSwipe(): Boolean =
    changeScreen(FabSwipeScreen(launcher, fabActions))

  fun dispatchItemClick(view: View) {
    // Only the first InfoItem or ClickableItem handles the click; the return inside the inline
    // forEach leaves dispatchItemClick itself.
    adapter.items.forEach { item ->
      if (item is InfoItem) {
        item.info().open(launcher, view, item, null)
        return
      } else if (item is ClickableItem) {
        item.onClick(view)
        return
      }
    }
  }

  fun onScreenShown() {
  }

  fun isFabVisible(): Boolean = changeScreen(fabActions)

  override fun isBackAllowed(): Boolean {
    return currentScreen.handleBack()
  }
}
