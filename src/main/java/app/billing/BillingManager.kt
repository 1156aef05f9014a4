package app.billing

import android.app.Activity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Listener for purchase updates; handling of purchase updates is not implemented.
 */
class BillingManager(activity: Activity, billingUpdatesListener: BillingUpdatesListener) :
     PurchasesUpdatedListener {

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        TODO()
    }

    interface BillingUpdatesListener

    /** A listener told of restored and verified purchases. */
    interface BillingListener : BillingUpdatesListener {
        fun onPurchaseRestored(purchases: List<Purchase>)

        fun onPurchaseVerified(purchases: List<Purchase>)
    }

    /** Nothing is connected, so there is nothing to release. */
    fun release() {}

}
