package com.callador.mixpads.launchpad.free.StoreClasses;

import java.util.HashMap;
import java.util.Map;

/**
 * Product details collected by an inventory query, by sku. A purchases query holds only the
 * products the user owns.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }
}
