// Stand-in for the Play Store's billing service (not on this machine): a plain Binder that answers the
// calls the billing library 5.1.0 makes to com.android.vending.billing.IInAppBillingService, from its own
// product (the app's "gold_tier" subscription, base plans p1m and p1y) and the purchases it owns. It
// answers unpaid: it owns nothing and a buy is cancelled, unless a test's own call to answerBuysAsBought()
// lets buys go through. Purchases are not signed (no Play key here).
package billingservice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BillingService extends Binder {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    // The billing API's response codes.
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

    private final Context context;
    private final JSONObject product;
    private final List<JSONObject> owned = new ArrayList<>();
    private volatile boolean buysGoThrough;

    public BillingService(Context context) {
        this.context = context;
        try {
            product = new JSONObject().put("productId", "gold_tier").put("type", "subs").put("title", "Gold")
                    .put("name", "Gold").put("description", "No ads and the IMEI checker")
                    .put("subscriptionOfferDetails", new JSONArray().put(plan("p1m", "P1M", 990000)).put(plan("p1y", "P1Y", 7990000)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject plan(String basePlanId, String period, long priceMicros) throws JSONException {
        JSONObject phase = new JSONObject().put("billingPeriod", period).put("priceAmountMicros", priceMicros)
                .put("priceCurrencyCode", "USD").put("recurrenceMode", 1);
        return new JSONObject().put("basePlanId", basePlanId).put("offerIdToken", "gold_tier:" + basePlanId)
                .put("offerTags", new JSONArray()).put("pricingPhases", new JSONArray().put(phase));
    }

    /** From now on a buy goes through, as if the user paid on the purchase screen. For tests only. */
    public void answerBuysAsBought() {
        buysGoThrough = true;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        data.readInt(); // apiVersion
        String packageName = data.readString();
        reply.writeNoException();
        if (code == 1) { // isBillingSupported(apiVersion, packageName, type)
            reply.writeInt(OK);
            return true;
        }
        Bundle answer;
        try {
            switch (code) {
                case 11: answer = purchases(data.readString()); break; // getPurchasesExtraParams
                case 901: answer = productDetails(data.readString(), readBundle(data)); break; // getSkuDetailsExtraParams
                case 8: answer = buyIntent(packageName, data.readString(), data.readString(), data.readString(), readBundle(data)); break;
                case 902: answer = acknowledge(data.readString()); break; // acknowledgePurchaseExtraParams
                // Any other call gets BILLING_UNAVAILABLE in this stub, unlike the Play Store's
                // service, which also serves calls such as consuming a purchase.
                default: answer = response(BILLING_UNAVAILABLE);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private Bundle purchases(String type) {
        ArrayList<String> items = new ArrayList<>(), purchases = new ArrayList<>(), signatures = new ArrayList<>();
        // Every owned purchase is of the one product.
        if (type.equals(product.optString("type"))) {
            synchronized (owned) {
                for (JSONObject purchase : owned) {
                    items.add(purchase.optString("productId"));
                    purchases.add(purchase.toString());
                    signatures.add("");
                }
            }
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    private Bundle productDetails(String type, Bundle query) {
        ArrayList<String> details = new ArrayList<>();
        if (type.equals(product.optString("type")) && query.getStringArrayList("ITEM_ID_LIST").contains(product.optString("productId"))) {
            details.add(product.toString());
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /** getBuyIntentExtraParams(apiVersion, packageName, productId, type, developerPayload, extras). */
    private Bundle buyIntent(String packageName, String productId, String type, String developerPayload, Bundle extras) throws JSONException {
        ArrayList<String> offerTokens = extras.getStringArrayList("SKU_OFFER_ID_TOKEN_LIST");
        boolean offered = false;
        JSONArray offers = product.getJSONArray("subscriptionOfferDetails");
        for (int i = 0; i < offers.length(); i++) {
            offered |= offerTokens != null && offerTokens.contains(offers.getJSONObject(i).getString("offerIdToken"));
        }
        if (!productId.equals(product.optString("productId")) || !type.equals(product.optString("type")) || !offered) {
            return response(ITEM_UNAVAILABLE);
        }
        // The stub reports a cancel directly in the buy intent's answer. On the Play Store the buy
        // intent opens a purchase screen, and a cancel comes back in that screen's result.
        if (!buysGoThrough) return response(USER_CANCELED);
        JSONObject purchase = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName)
                .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString()).put("autoRenewing", true).put("acknowledged", false);
        synchronized (owned) {
            owned.add(purchase);
        }
        // The purchase screen's answer once the user has paid.
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("RESPONSE_CODE", OK)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(purchase.toString())))
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of("")));
        Bundle answer = response(OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    private Bundle acknowledge(String purchaseToken) throws JSONException {
        synchronized (owned) {
            for (JSONObject purchase : owned) {
                if (purchase.getString("purchaseToken").equals(purchaseToken)) {
                    purchase.put("acknowledged", true);
                    return response(OK);
                }
            }
        }
        return response(ITEM_NOT_OWNED);
    }
}
