/*
 * Holds view fades and activity launch options. Fades start at once and return the running
 * animator, which callers can chain or cancel. Launch options either scale the new activity up
 * from a view's full bounds or use the platform's fade in and fade out.
 */
package dralalio.launcher.util

import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewPropertyAnimator

object ViewAnimations {
    private const val DEFAULT_DURATION = 200L

    fun fadeIn(view: View, duration: Long = DEFAULT_DURATION): ViewPropertyAnimator =
        view.animate().alpha(1f).setDuration(duration).also { it.start() }

    fun fadeOut(view: View, duration: Long = DEFAULT_DURATION): ViewPropertyAnimator =
        view.animate().alpha(0f).setDuration(duration).also { it.start() }

    /**
     * Scales the started activity up from the view's bounds; null without a view.
     */
    fun createLaunchOptions(view: View?): Bundle? = view?.let {
        // Origin 0,0 together with the view's width and height makes the new activity grow out of
        // the whole view.
        ActivityOptions.makeScaleUpAnimation(it, 0, 0, it.width, it.height).toBundle()
    }

    fun getViewAnimationOptions(view: View?): Bundle? = createLaunchOptions(view)

    fun getDefaultViewAnimationOptions(context: Context): Bundle = FadeAnimations.fallbackOptions(context)

    object FadeAnimations {
        // Gives the same fade as fallbackOptions, but taken from the view's context.
        fun makeOptions(view: View): Bundle? =
            ActivityOptions.makeCustomAnimation(view.context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()

        fun fallbackOptions(context: Context): Bundle =
            ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
    }
}
