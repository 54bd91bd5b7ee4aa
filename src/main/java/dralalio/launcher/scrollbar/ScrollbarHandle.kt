package dralalio.launcher.scrollbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The scrollbar's thumb; it shows the section the list is scrolled to.
 */
class ScrollbarHandle(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
