package app.resources

import android.content.Intent

object IntentChecker {
    /**
     * An automation app's edit request is valid when it carries its settings bundle.
     */
    fun isValid(intent: Intent): Boolean =
        intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE") != null
}
