package app.resources

import dralalio.launcher.core.LauncherContext

/**
 * What an upward fling on the FAB opens: the swipe action's list.
 */
class FabSwipeScreen(launcher: LauncherContext, fabActions: FabActions) :
    FabActionScreen(launcher, "dralalio.launcher.key.FAB_SWIPE_ACTION", fabActions.swipeAction, PageType.FAB_SWIPE)
