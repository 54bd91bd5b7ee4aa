package dralalio.launcher.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object LinkIntents {
    /**
     * A market intent for the given package, which any installed app store can resolve.
     */
    fun createIntent(context: Context, packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
}
