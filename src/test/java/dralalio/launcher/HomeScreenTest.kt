package dralalio.launcher

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @Test
    fun homeIntentShowsTheHomeList() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertNotNull(recycler.adapter)
        assertNotNull(recycler.layoutManager)
        assertEquals(recycler.adapter!!.itemCount, recycler.childCount)
    }
}
