// Stand-in for the Play Store's billing service: a store kept in memory. It starts with no
// products and nothing paid; only a test's own addProduct and pay calls change it. Nothing in main
// code registers it. A test or run binds it with Robolectric's ShadowApplication:
//   Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
//   shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
//           new ComponentName("com.android.vending", "BillingService"), new BillingServiceStandIn(app));
// A purchase started by the app opens the buy PendingIntent (ACTION_PURCHASE); the test answers it
// as the store's screen would: shadowOf(activity).callOnActivityResult(
//   shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, standIn.pay(sku)).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    /** Action of the intent the buy PendingIntent opens (stands for the store's purchase screen). */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private final Context context;
    private final Map<String, String> products = new LinkedHashMap<>();
    private final Set<String> owned = new LinkedHashSet<>();

    public BillingServiceStandIn(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void addProduct(String sku, String title, String description, String price, long priceAmountMicros) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", "inapp");
            json.put("price", price);
            json.put("price_amount_micros", priceAmountMicros);
            json.put("title", title);
            json.put("description", description);
            products.put(sku, json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Marks the sku owned and returns the result Intent the purchase screen hands back, for the
     * activity's onActivityResult (with Activity.RESULT_OK).
     */
    public synchronized Intent pay(String sku) {
        if (!products.containsKey(sku)) {
            throw new IllegalArgumentException("No product " + sku + ": addProduct it first");
        }
        owned.add(sku);
        Intent data = new Intent();
        data.putExtra(RESPONSE_CODE, 0);
        data.putExtra(INAPP_PURCHASE_DATA, purchaseJson(sku));
        data.putExtra(INAPP_DATA_SIGNATURE, "");
        return data;
    }

    private String purchaseJson(String sku) {
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseState", 0);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList(ITEM_ID_LIST);
        if (skus == null) {
            result.putInt(RESPONSE_CODE, 5);
            return result;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                details.add(products.get(sku));
            }
        }
        result.putInt(RESPONSE_CODE, 0);
        result.putStringArrayList(DETAILS_LIST, details);
        return result;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        if (owned.contains(sku)) {
            result.putInt(RESPONSE_CODE, 7);
        } else if (!products.containsKey(sku)) {
            result.putInt(RESPONSE_CODE, 4);
        } else {
            // The data Uri keeps one PendingIntent per sku.
            Intent screen = new Intent(ACTION_PURCHASE, Uri.fromParts("sku", sku, null)).putExtra("productId", sku);
            result.putInt(RESPONSE_CODE, 0);
            result.putParcelable(BUY_INTENT, PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        }
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(owned);
        ArrayList<String> data = new ArrayList<>();
        for (String sku : skus) {
            data.add(purchaseJson(sku));
        }
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, 0);
        result.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, skus);
        result.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        return result;
    }
}
