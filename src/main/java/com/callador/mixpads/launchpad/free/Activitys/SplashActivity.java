/*
 * Decides when the splash screen gives way to LeftMenuActivity. If the shared isShowingStartScreen
 * flag is already set, it moves on at once. Otherwise it starts the store with storeDelegate and
 * waits. A loaded product list triggers a restore and sets isSaleInApp, and the screen moves on
 * when the restore finishes or the product list fails. startNextWindow sets the flag so later
 * visits skip the store step.
 */
package com.callador.mixpads.launchpad.free.Activitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.Model.Keys;
import com.callador.mixpads.launchpad.free.R;
import com.callador.mixpads.launchpad.free.StoreClasses.IabResult;
import com.callador.mixpads.launchpad.free.StoreClasses.Purchase;
import com.callador.mixpads.launchpad.free.StoreClasses.SkuDetails;
import com.callador.mixpads.launchpad.free.StoreClasses.Store;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    static String CHANNEL_ID = "notification";
    private DataSource dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        dataSource = DataSource.getInstance();
        checkInApp();
    }

    private void checkInApp() {
        // When the flag is already set, the store is never started here and the menu opens at
        // once.
        if (dataSource.isShowingStartScreen) {
            startNextWindow();
            return;
        }
        dataSource.store.startOnActivity(this, storeDelegate);

    }

    private void updateInapps() {
        DataSource dataSource = DataSource.getInstance();
        // Here ads depend on the remove-ads purchase, which the pro pack includes.
        dataSource.adsClass.setIsAdsEnable(!dataSource.isRemoveAdsPurchased());
    }

    private void startNextWindow() {
        // Set before leaving, so this screen and SuperpoweredActivity skip their work for as long
        // as this DataSource instance holds the flag.
        dataSource.isShowingStartScreen = true;
        Intent intent = new Intent(this, LeftMenuActivity.class);
        startActivity(intent);
        finish();
    }

    Store.StoreDelegate storeDelegate = new Store.StoreDelegate() {
        @Override
        public void didUpdateProductsList(Store store, List<SkuDetails> products) {
            dataSource.store.restorePurchase();

            SkuDetails skuDetails = store.productWithId(Keys.proPackInApp);
            SkuDetails skuDetailsSale = store.productWithId(Keys.proPackSaleInApp);
            // The same price comparison as the offer screen; AdsClass later reads the flag to pick
            // an offer screen.
            if (skuDetailsSale.getPriceAmountMicros() < skuDetails.getPriceAmountMicros()) {
                DataSource.getInstance().isSaleInApp = true;
            } else {
                DataSource.getInstance().isSaleInApp = false;
            }
        }

        @Override
        public void purchaseProductError(Store store, IabResult result) {
        }

        @Override
        public void didPurchaseProduct(Store store, Purchase purchase) {
            // A purchase only updates the ad state; leaving waits for the restore to finish.
            updateInapps();
        }

        @Override
        public void didRestoreProduct(Store store, SkuDetails product) {
        }

        @Override
        public void didFinishRestore(Store store) {
            // The ad state is updated before the next screen opens, so that screen starts with it.
            updateInapps();
            SplashActivity.this.startNextWindow();
        }

        @Override
        public void updateProductsListError(Store store, IabResult result) {
            // A failed product list still moves on, so a store failure does not hold the splash
            // screen.
            SplashActivity.this.startNextWindow();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with startOnActivity in checkInApp.
        dataSource.store.finishActivity(this);
    }
}
