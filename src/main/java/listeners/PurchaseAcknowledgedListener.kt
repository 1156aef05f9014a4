/*
 * Given to the billing client for one purchase: logs the acknowledgement's response code and the
 * purchase's products under the activity's log tag, and turns ads off only on OK.
 */
package listeners

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.zentazo.imei_toolbox.Activities.MainActivity

/**
 * An acknowledged subscription turns ads off and unlocks the premium features.
 */
class PurchaseAcknowledgedListener(private val purchase: Purchase, private val activity: MainActivity) :
    AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Log.d(activity.logTag, "onAcknowledgePurchaseResponse: ${billingResult.responseCode} ${purchase.products}")
        // Any other response code is only logged; ads stay on and nothing is retried.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            activity.disableAds()
        }
    }
}
