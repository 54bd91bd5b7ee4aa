package app.resources

import dralalio.launcher.core.LauncherContext

/**
 * The tip cards on the home screen. Registering a trigger shows its provider's card while the
 * requirement is met, and removes the trigger's card otherwise.
 */
class TipManager(private val launcher: LauncherContext) {
    private val shown = LinkedHashMap<TipTrigger, TipCard>()

    val cards: List<TipCard> get() = shown.values.toList()

    fun registerTip(trigger: TipTrigger, provider: LauncherTipsHost) {
        if (provider.isRequirementMet(trigger)) {
            shown[trigger] = provider.createTip(trigger, launcher).also {
                it.trigger = trigger
                it.provider = provider
            }
        } else {
            shown.remove(trigger)
        }
        launcher.readyPresenter?.let { presenter ->
            if (presenter.screenType == PageType.HOME) presenter.screenState.onShow()
        }
    }
}
