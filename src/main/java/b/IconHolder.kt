package b

import android.graphics.drawable.Drawable
import kotlinx.coroutines.Job

/**
 * A view that shows an item's icon once it is loaded.
 */
interface IconHolder {
    fun showIcon(icon: Drawable?)

    /**
     * The job loading the icon; the holder cancels it when it shows another item.
     */
    fun setLoadJob(job: Job)

    fun onIconLoaded(icon: Drawable?)
}
