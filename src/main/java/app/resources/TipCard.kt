package app.resources

import android.view.View
import dralalio.launcher.core.LauncherContext

/**
 * A tip shown as a card on the home screen: a title and one button with an icon.
 */
class TipCard(
    val owner: Owner,
    val titleRes: Int,
    val positiveButton: Int,
    val positiveIcon: Int,
    private val positiveClickListener: (TipCard, View) -> Unit
) : ClickableItem {
    /**
     * Where the card is shown.
     */
    interface Owner {
        val launcherContext: LauncherContext
    }

    lateinit var trigger: TipTrigger
    lateinit var provider: LauncherTipsHost

    override val label: CharSequence get() = owner.launcherContext.context.getText(titleRes)

    override fun onClick(view: View) = positiveClickListener(this, view)
}
