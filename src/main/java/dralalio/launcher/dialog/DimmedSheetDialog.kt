/*
 * Shows a dialog as a bottom sheet over a dim layer, both added to the host's decor view, with the
 * dim's opacity following the sheet's slide. After the first layout of the content, window-insets
 * listeners set the sheet's top margin and bottom padding and then expand or collapse the sheet.
 * Hiding the sheet dismisses the dialog. Once the view is destroyed, the sheet is no longer
 * reopened and both added views are removed from the decor view.
 */
package dralalio.launcher.dialog

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.LayoutRes
import dralalio.launcher.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import extensions.onSettled
import extensions.setOnApplyWindowInsetsListener

/**
 * Open/close "drawer" sheet variant of [InflatingDialog].
 */
abstract class DimmedSheetDialog<DM : DialogModel>(host: DialogHost, model: DM, @LayoutRes private val contentLayoutRes: Int) : InflatingDialog<DM>(host, model), ViewTreeObserver.OnGlobalLayoutListener {

    val dimView = inflater.inflate(R.layout.dialog_background_dimm, host.decorView, false) as DialogDismissView
    private val sheetRoot = inflater.inflate(R.layout.dialog_sheet_root, host.decorView, false) as ViewGroup
    val sheetContent: ViewGroup
    private val sheetBehavior: BottomSheetBehavior<View>
    /**
     * Stays true until the first state other than settling, so hardware layers are used only
     * during the opening slide.
     */
    private var sheetAnimating: Boolean = true
    /**
     * Set in onDestroyView so that later insets passes cannot reopen a sheet that is closing.
     */
    private var dismissStarted = false

    init {
        // Dim view is added lower in view hierarchy.
        // It will animated in without fade-in, we'll just set alpha on each slide frame.
        host.decorView.addView(dimView)
        // The touch handling root window
        host.decorView.addView(sheetRoot)

        dimView.alpha = 0f // hidden until the sheet slides in

        // Taps on the root outside the content dismiss the dialog.
        sheetRoot.setOnClickListener { dismiss() }
        // Because hostRoot is overridden to sheetRoot, the content is added inside the sheet root
        // rather than the decor view.
        sheetContent = inflateContent()
        sheetAnimating = true

        // BottomSheetBehavior.from throws unless the content's layout params are CoordinatorLayout
        // params that carry a BottomSheetBehavior, so both layouts must provide this.
        val sheetBehavior = BottomSheetBehavior.from<View>(sheetContent)
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                onSheetStateChanged(bottomSheet, newState)
                if (sheetAnimating) {
                    when (newState) {
                        BottomSheetBehavior.STATE_SETTLING -> {
                            // Use hardware layers while the sheet settles
                            sheetContent.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            dimView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        }
                        else -> onSheetSettled()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                onSheetSlide(bottomSheet, slideOffset)
                // Offsets from -1 (hidden) to 0 (collapsed) fade the dim in; for example, -0.25
                // gives alpha 0.75, and anything above collapsed stays fully opaque.
                dimView.alpha = if (slideOffset < 0f) 1 + slideOffset else 1f
            }
        })
        this.sheetBehavior = sheetBehavior
        sheetContent.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    final override val hostRoot: ViewGroup
        get() = sheetRoot

    override val layoutRes: Int
        get() = contentLayoutRes

    final override fun onGlobalLayout() {
        // Only the first layout is needed.
        sheetContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Top offset
        setOnApplyWindowInsetsListener(sheetRoot) { v, insets, _, padding ->
            val params = v.layoutParams as ViewGroup.MarginLayoutParams
            // The top margin is the listener's padding.top plus the status-bar inset, so the sheet
            // never slides under the system bar.
            params.topMargin = padding.top + insets.systemWindowInsetTop
            v.layoutParams = params
            // The settle runs from the insets callback, so the margin is set before the sheet
            // opens; each later insets pass calls it again.
            applySettle(shouldSettle)
        }
        // Bottom offset
        setOnApplyWindowInsetsListener(sheet) { v, insets, initialMargins, _ ->
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, initialMargins.bottom + insets.systemWindowInsetBottom)
        }
    }

    protected open fun onSheetStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            // Dragging the sheet down to hidden closes the whole dialog.
            dismiss()
        }
    }

    /**
     * When true, the sheet opens expanded; when false, it opens collapsed.
     */
    protected open val shouldSettle = true

    override fun onShowing() {}

    /**
     * Show and play animation of the sheet.
     */
    @SuppressLint("SwitchIntDef")
    private fun applySettle(allowSettling: Boolean) {
        if (dismissStarted) {
            return
        }
        // Only a hidden or settling sheet is moved. An expanded sheet only gets its dim forced
        // opaque, and other states are left as they are.
        when (sheetBehavior.state) {
            BottomSheetBehavior.STATE_SETTLING, BottomSheetBehavior.STATE_HIDDEN -> {
                sheetBehavior.state = if (allowSettling) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
            }
            BottomSheetBehavior.STATE_EXPANDED -> dimView.alpha = 1f
        }
    }

    /**
     * This view receives the bottom system inset as padding.
     */
    protected open val sheet: View
        get() = sheetContent

    /**
     * Called once the sheet leaves the settling state; drops the hardware layers.
     */
    protected open fun onSheetSettled() {
        sheetContent.setLayerType(View.LAYER_TYPE_NONE, null)
        dimView.setLayerType(View.LAYER_TYPE_NONE, null)
        sheetAnimating = false
    }

    protected open fun onSheetSlide(bottomSheet: View, slideOffset: Float) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissStarted = true
        // removeViews is passed to the behavior's onSettled extension instead of being called
        // right away.
        sheetBehavior.onSettled {
            removeViews()
        }
    }

    protected open fun removeViews() {
        // The content is a child of sheetRoot, so it is removed along with it.
        host.decorView.removeView(sheetRoot)
        host.decorView.removeView(dimView)
    }
}
