/*
 * Shows a discounted pro-pack offer and sells it through the shared store. onCreate shows a wait
 * dialog that the user can't cancel and starts the store with storeDelegate. When the product list
 * arrives, the dialog closes, a restore is requested, the sale and regular prices are filled in,
 * and the shared isSaleInApp flag is set from their micro-amounts. A purchase result comes back
 * through onActivityResult to the billing helper; purchase and restore completion both call
 * checkInapp. startOnActivity in onCreate and finishActivity in onDestroy bracket the activity's
 * use of the store.
 */
package com.callador.mixpads.launchpad.free.Activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.Model.Keys;
import com.callador.mixpads.launchpad.free.Model.ResourceData;
import com.callador.mixpads.launchpad.free.R;
import com.callador.mixpads.launchpad.free.StoreClasses.IabResult;
import com.callador.mixpads.launchpad.free.StoreClasses.Purchase;
import com.callador.mixpads.launchpad.free.StoreClasses.SkuDetails;
import com.callador.mixpads.launchpad.free.StoreClasses.Store;

import java.util.List;

public class SpecialRemoveAdsActivity extends AppCompatActivity {

    TextView oldPriceTextView;
    TextView descriptionTextView;
    Button buyBtn;

    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_remove_ads);

        oldPriceTextView = findViewById(R.id.old_price_text_view);
        descriptionTextView = findViewById(R.id.description_text_view);
        buyBtn = findViewById(R.id.buy_button);


        // The dialog blocks the screen until the store reports a product list or a list error;
        // both callbacks dismiss it.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.please_wait));
        mDialog.setCancelable(false);
        mDialog.show();

        // All later store results for this screen arrive through storeDelegate.
        DataSource.getInstance().store.startOnActivity(this, storeDelegate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("tag", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!DataSource.getInstance().store.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Only results the billing helper does not claim fall through to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("tag", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Runs after a purchase or a finished restore. Ads follow the remove-ads state, which the pro
     * pack includes, and the screen closes once the pro pack counts as purchased.
     */
    private void checkInapp() {
        DataSource dataSource = DataSource.getInstance();
        dataSource.adsClass.setIsAdsEnable(!dataSource.isRemoveAdsPurchased());
        if (dataSource.isProPackPurchased()) {
            finish();
        }

    }

    @SuppressLint("SetTextI18n")
    private void updateCost() {
        SkuDetails skuDetails = DataSource.getInstance().store.productWithId(Keys.proPackSaleInApp);
        if (skuDetails != null) {
            String description = skuDetails.getDescription();
            if (description != null) {
                descriptionTextView.setText(description);
            }

            String buyStr = getString(R.string.buy_for) + " " + skuDetails.getPrice();
            buyBtn.setText(buyStr);
        }
        // The regular pro-pack price is shown as the old price beside the sale offer.
        SkuDetails skuDetails2 = DataSource.getInstance().store.productWithId(Keys.proPackInApp);
        if (skuDetails2 != null) {
            oldPriceTextView.setText(skuDetails2.getPrice());
        }
    }

    public void crossButton(View v) {
        finish();
    }

    /**
     * A purchase starts only once the sale product's details are known; otherwise an alert reports
     * the store connection error.
     */
    public void buyButton(View v) {
        SkuDetails skuDetails = DataSource.getInstance().store.productWithId(Keys.proPackSaleInApp);
        if (skuDetails != null) {
            DataSource.getInstance().store.buyInAppWithKey(Keys.proPackSaleInApp);
        } else {
            ResourceData.showSimpleAlert(this, null, getString(R.string.shop_connect_error));
        }

    }


    Store.StoreDelegate storeDelegate = new Store.StoreDelegate() {
        @Override
        public void didUpdateProductsList(Store store, List<SkuDetails> products) {
            mDialog.dismiss();

            // The restore's completion reaches didFinishRestore, which calls checkInapp and may
            // close this screen.
            DataSource.getInstance().store.restorePurchase();

            SpecialRemoveAdsActivity.this.updateCost();

            SkuDetails skuDetails = store.productWithId(Keys.proPackInApp);
            SkuDetails skuDetailsSale = store.productWithId(Keys.proPackSaleInApp);
            // Prices are compared in micro-units. A sale of 1,990,000 against a regular 4,990,000
            // sets the flag true; equal prices set it false. AdsClass reads this flag to choose
            // which remove-ads screen to open.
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
            checkInapp();
        }

        @Override
        public void didRestoreProduct(Store store, SkuDetails product) {

        }

        @Override
        public void didFinishRestore(Store store) {
            checkInapp();
        }

        @Override
        public void updateProductsListError(Store store, IabResult result) {
            // Only the dialog closes; the screen stays open with whatever the layout shows.
            mDialog.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startOnActivity in onCreate.
        DataSource.getInstance().store.finishActivity(this);
    }
}
