/*
 * Serves two roles, chosen by what target holds: as a Play Billing purchases listener it sets the
 * ad-free state of a MainActivity from the purchase query, and as a Task continuation it counts
 * down a CountDownLatch. Each role casts target to its own type, so building it with the wrong
 * object fails with ClassCastException on the first call.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import com.zentazo.imei_toolbox.Activities.MainActivity;

import app.settings.AppSettings;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class PurchaseQueryCallback implements PurchasesResponseListener, Continuation {
    final public Object target;

    public PurchaseQueryCallback(Object target){
        this.target = target;
    }
    public final void onQueryPurchasesResponse(BillingResult info, List purchaseList) {
        MainActivity activity = (MainActivity) target;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(info, "billingResult");
        Intrinsics.checkNotNullParameter(purchaseList, "purchaseList");
        android.util.Log.e(activity.logTag, "queryPurchases: " + purchaseList.size());
        // Only OK is treated as success. Any other code only logs the debug message and
        // leaves the premium flag untouched.
        if (info.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Any owned purchase, one or more, turns ads off; an empty list clears isPremium on
            // the shared settings, creating them first if needed.
            if (!purchaseList.isEmpty()) {
                activity.disableAds();
            } else {
                if (AppSettings.instance == null) {
                    AppSettings.instance = new AppSettings();
                }
                AppSettings settings = AppSettings.instance;
                Intrinsics.checkNotNull(settings);
                settings.isPremium = false;
            }
        } else {
            android.util.Log.e(activity.logTag, info.getDebugMessage());
        }
    }

    @Override
    public Object then(Task task) {
        CountDownLatch countDownLatch = (CountDownLatch) target;
        // The task's result and success are ignored; the latch is counted down either way,
        // releasing one waiting count.
        countDownLatch.countDown();
        return null;
    }
}
