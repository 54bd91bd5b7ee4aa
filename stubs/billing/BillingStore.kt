package billing

import android.app.Activity
import androidx.annotation.VisibleForTesting

/**
 * Stand-in for the app store's billing service, which cannot be had here. There is no store
 * behind it: nothing can be bought, so it always answers unpaid. Only a test may change the answer,
 * through [setPurchasedForTest].
 */
object BillingStore {
    private var purchased = false

    /**
     * Asks the store for the user's purchases again; true when the upgrade is bought.
     */
    fun refreshSettings(): Boolean = purchased

    /**
     * Starts the store's purchase flow; without a store it cannot start, and false is returned.
     */
    fun purchase(activity: Activity): Boolean = false

    @VisibleForTesting
    fun setPurchasedForTest(value: Boolean) {
        purchased = value
    }
}
