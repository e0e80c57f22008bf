/*
 * Parses one product JSON object into fields once, at construction; only productId is required,
 * and the other fields fall back to defaults when absent.
 */
package com.callador.mixpads.launchpad.free.StoreClasses;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product details as the billing service lists them (one JSON object per product).
 */
public class SkuDetails {
    public String mSku;
    private String mPrice;
    private long mPriceAmountMicros;
    private String mTitle;
    private String mDescription;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // A missing productId throws JSONException, which IabHelper reports as -1002.
        mSku = o.getString("productId");
        // optString gives an empty string and optLong gives 0 for a missing key.
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mSku + " " + mPrice;
    }
}
