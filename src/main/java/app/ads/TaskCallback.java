/*
 * Three callbacks share one target field and cast it to the type their role needs. As a Play
 * Billing product details listener it stores the first product on a MainActivity and sorts its
 * subscription offers into yearly and monthly lists. As an event store operation it walks a cursor
 * and records each row as an event dropped after too many retries. As a Task continuation it
 * reports whether a Crashlytics report was enqueued and deletes the report file on success.
 */
package app.ads;

import android.database.Cursor;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;

import com.zentazo.imei_toolbox.Activities.MainActivity;

import eventstore.EventStore;

import java.io.File;
import java.util.List;

public final class TaskCallback implements ProductDetailsResponseListener, EventStore.Operation, Continuation {
    public final Object target;

    public TaskCallback(Object target) {
        this.target = target;
    }

    public final void onProductDetailsResponse(BillingResult info, List<ProductDetails> productList) {
        MainActivity activity = (MainActivity) target;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(info, "billingResult");
        // Only the first product is used. An error answer comes with an empty list, which leaves the
        // offers as they were.
        if (productList.isEmpty()) return;
        ProductDetails productDetails = productList.get(0);

        Intrinsics.checkNotNullExpressionValue(productDetails, "productDetailsList[0]");
        activity.subscriptionProductDetail = productDetails;

        List<ProductDetails.SubscriptionOfferDetails> subscriptionList = activity.subscriptionProductDetail.getSubscriptionOfferDetails();
        android.util.Log.e(activity.logTag, "subscriptionQuery: " + (subscriptionList != null ? subscriptionList.size() : null));
        // A product with no offer list fails here with NullPointerException, after the log line
        // has printed null.
        Intrinsics.checkNotNull(subscriptionList);
        // Sort the offers into yearly and monthly plans by their plan id.
        for (ProductDetails.SubscriptionOfferDetails subscription : subscriptionList) {
            switch (subscription.getBasePlanId()) {
                case "p1y":
                    activity.yearlyProductList.add(subscription);
                    break;
                case "p1m":
                    activity.monthlyProductList.add(subscription);
                    break;
                case "p1y-prepaid":
                    activity.yearlyProductList.add(subscription);
                    break;
                case "p1m-prepaid":
                    activity.monthlyProductList.add(subscription);
                    break;
            }
        }
    }

    @Override
    public final Object apply(Object obj) {
        EventStore eventStore = (EventStore) target;
        Cursor cursor = (Cursor) obj;
        // Column 0 is read as an int and column 1 as a string and passed in that order to
        // recordDroppedEvent; every row gets the same MAX_RETRIES_REACHED reason.
        while (cursor.moveToNext()) {
            int i = cursor.getInt(0);
            String string = cursor.getString(1);

            eventStore.recordDroppedEvent(i, LogEventDropped.Reason.MAX_RETRIES_REACHED, string);
        }

        return null;
    }

    @Override
    public final Object then(Task task) {
        boolean enqueued;
        if (task.isSuccessful()) {
            CrashlyticsReportWithSessionId report = (CrashlyticsReportWithSessionId) task.getResult();
            Logger log = Logger.getLogger();
            log.d("Crashlytics report successfully enqueued to DataTransport: " + report.getSessionId());
            File file = report.getReportFile();
            // A failed deletion only logs a warning; the result is still true because enqueueing
            // succeeded.
            if (file.delete()) {
                log.d("Deleted report file: " + file.getPath());
            } else {
                log.w("Crashlytics could not delete report file: " + file.getPath(), null);
            }
            enqueued = true;
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
            enqueued = false;
        }
        // A failed task returns false after logging its exception.
        return Boolean.valueOf(enqueued);
    }
}
