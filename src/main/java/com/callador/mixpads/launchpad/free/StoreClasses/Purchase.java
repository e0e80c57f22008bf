/*
 * Keeps the raw purchase JSON for toString and extracts only its productId, which the query code
 * uses to collect owned skus.
 */
package com.callador.mixpads.launchpad.free.StoreClasses;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it (INAPP_PURCHASE_DATA JSON).
 */
public class Purchase {
    private final String mSku;
    private final String mOriginalJson;

    public Purchase(String json) throws JSONException {
        mOriginalJson = json;
        // getString throws JSONException when productId is missing.
        mSku = new JSONObject(json).getString("productId");
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase:" + mOriginalJson;
    }
}
