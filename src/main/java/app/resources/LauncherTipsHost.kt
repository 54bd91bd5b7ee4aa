package app.resources

/**
 * Provides the tips of some triggers and says when each one should show.
 */
interface LauncherTipsHost {
    fun isRequirementMet(trigger: TipTrigger): Boolean

    fun createTip(trigger: TipTrigger, owner: TipCard.Owner): TipCard
}
