/*
 * Holds one instance that registers every product id with the store: the fixed ids from Keys plus
 * each preset's own. The same instance creates the ads helper from the application context. Every
 * purchase check goes through the store, and the three feature checks also accept the pro pack
 * through isProPackPurchased. The three public flags are plain shared fields with no logic here.
 */
package com.callador.mixpads.launchpad.free.Model;

import com.callador.mixpads.launchpad.free.App;
import com.callador.mixpads.launchpad.free.StoreClasses.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared state of the screens: the store, the ads and the purchase rules. The pro pack, at its
 * full or its sale price, counts as every other product.
 */
public class DataSource {
    /**
     * Created eagerly, so the constructor runs on first access to the class. At that point it
     * reads AudioModel's presets and App.getAppContext().
     */
    private static final DataSource ourInstance = new DataSource();

    public static DataSource getInstance() {
        return ourInstance;
    }

    public Store store;
    public AdsClass adsClass;
    public boolean isShowingStartScreen;
    public boolean isSaleInApp;
    public boolean isShopOpen;

    private DataSource() {
        List<String> inAppKeys = new ArrayList<>(Arrays.asList(Keys.removeAdsInApp, Keys.proPackInApp,
                Keys.proPackSaleInApp, Keys.allAudioFxInApp, Keys.shareAudioInApp));
        for (Preset preset : AudioModel.getInstance().presetManager.getPresets()) {
            // A preset whose product id is missing or empty adds nothing, so free presets need no
            // store entry.
            if (preset.inAppKey != null && !preset.inAppKey.isEmpty()) inAppKeys.add(preset.inAppKey);
        }
        store = Store.getInstance();
        store.setPublicKeyAndInAppKeys(Keys.base64EncodedPublicKey, inAppKeys);
        adsClass = new AdsClass(App.getAppContext());
    }

    /**
     * Either product id counts, so a sale purchase unlocks the same as the full one.
     */
    public boolean isProPackPurchased() {
        return store.isPurchaseBought(Keys.proPackInApp) || store.isPurchaseBought(Keys.proPackSaleInApp);
    }

    public boolean isRemoveAdsPurchased() {
        return store.isPurchaseBought(Keys.removeAdsInApp) || isProPackPurchased();
    }

    public boolean isAllAudioFxPurchased() {
        return store.isPurchaseBought(Keys.allAudioFxInApp) || isProPackPurchased();
    }

    public boolean isSharedAudioPurchased() {
        return store.isPurchaseBought(Keys.shareAudioInApp) || isProPackPurchased();
    }
}
