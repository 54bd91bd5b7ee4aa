package dralalio.launcher.dialog

import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.ViewTreeObserver
import androidx.annotation.LayoutRes
import dralalio.launcher.R
import dralalio.launcher.ui.ElasticDragDismissFrameLayout
import dralalio.launcher.util.ViewAnimations

/**
 * Elastic dismiss dialog, adds R.layout.dialog_background_dimm to the host root as a dim background
 * and then inflates the content layout. R.id.dialog (or the content root) is the dialog content;
 * a content root that is an [ElasticDragDismissFrameLayout] dismisses the dialog when dragged away.
 */
abstract class ElasticDialog<DM: DialogModel>(host: DialogHost, model: DM, @LayoutRes private val contentLayoutRes: Int): InflatingDialog<DM>(host, model), ElasticDragDismissFrameLayout.DragListener, ViewTreeObserver.OnGlobalLayoutListener {
    // Elastic transition view.
    protected var dragLayout: ElasticDragDismissFrameLayout?
        private set
    // dim background
    private val dimView = inflater.inflate(R.layout.dialog_background_dimm, hostRoot, false) as DialogDismissView
    protected val contentRoot: ViewGroup
    private val dialogContent: ViewGroup

    init {
        // Added before the content so that the content draws above the dim.
        hostRoot.addView(dimView)
        contentRoot = inflateContent()
        // Layouts without R.id.dialog use their root as the dialog content.
        dialogContent = contentRoot.findViewById<ViewGroup>(R.id.dialog) ?: contentRoot
        // This is null when the root is not elastic, and then drag-to-dismiss is never wired.
        dragLayout = contentRoot as? ElasticDragDismissFrameLayout
        // The fade-in waits for the first layout, and the listener removes itself after that pass.
        dialogContent.viewTreeObserver.addOnGlobalLayoutListener(this)
        dimView.setOnClickListener {
            dismiss()
        }
        dragLayout?.addListener(this)
    }

    /**
     * Each read calls ViewAnimations.fadeOut again.
     */
    val dimAnimator: ViewPropertyAnimator get() = ViewAnimations.fadeOut(dimView)

    override fun onDragProgress(progress: Float, elasticOffset: Float, elasticOffsetX: Float, elasticOffsetY: Float) {
    }

    override val layoutRes: Int
        get() = contentLayoutRes

    protected val dialog: ViewGroup get() = dialogContent

    override fun onGlobalLayout() {
        dialogContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
        dimView.alpha = 0f // start transparent for the fade-in

        ViewAnimations.fadeIn(dimView)
    }

    override fun onDragDismissed() {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dragLayout?.removeListener(this)
        host.decorView.removeView(contentRoot)
        host.decorView.removeView(dimView)
    }
}
