/*
 * Shows a remove-ads purchase screen whose artwork depends on the "type" extra, and blocks it with
 * a progress dialog until the shared store from DataSource reports its product list. onCreate
 * registers the delegate with startOnActivity, onActivityResult hands billing results to the
 * store's helper, and onDestroy detaches with finishActivity. When the list arrives the screen
 * restores purchases, prices the buy button and records whether the pro pack sale price is lower.
 * After a purchase or a finished restore, checkInapp updates the ads flag and closes the screen
 * once remove-ads is owned.
 */
package com.callador.mixpads.launchpad.free.Activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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

public class RemoveAdsActivity extends AppCompatActivity {
    
    ImageView backgroundImageView;
    ImageView iconImageView;
    Button buyBtn;
    /**
     * Shown from onCreate and not cancelable, so only didUpdateProductsList or
     * updateProductsListError can dismiss it.
     */
    private ProgressDialog mDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        
        backgroundImageView = findViewById(R.id.background_image_view);
        iconImageView = findViewById(R.id.icon_image_view);
        buyBtn = findViewById(R.id.buy_button);
        
        Intent intent = getIntent();
        // Any value other than 1, including a missing extra (default 0), selects the second
        // artwork set.
        int number = intent.getIntExtra("type", 0);
        
        if (number == 1) {
            backgroundImageView.setImageResource(R.drawable.remove_ads_back_1);
            iconImageView.setImageResource(R.drawable.remove_ads_icon_1);
        } else {
            backgroundImageView.setImageResource(R.drawable.remove_ads_back_0);
            iconImageView.setImageResource(R.drawable.remove_ads_icon_0);
        }
    
        mDialog = new ProgressDialog(RemoveAdsActivity.this);
        mDialog.setMessage(getString(R.string.please_wait));
        mDialog.setCancelable(false);
        mDialog.show();
    
        // From here on the delegate callbacks drive the screen; the registration is undone by
        // finishActivity in onDestroy.
        DataSource.getInstance().store.startOnActivity(this, storeDelegate);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("tag", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    
        // Pass on the activity result to the helper for handling
        if (!DataSource.getInstance().store.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("tag", "onActivityResult handled by IABUtil.");
        }
    }
    
    /**
     * Ads stay enabled exactly when remove-ads is not purchased; the screen closes only once it is
     * owned.
     */
    private void checkInapp(){
        DataSource dataSource = DataSource.getInstance();
        dataSource.adsClass.setIsAdsEnable(!dataSource.isRemoveAdsPurchased());
        if (dataSource.isRemoveAdsPurchased()){
            finish();
        }
    }
    
    @SuppressLint("SetTextI18n")
    private void updateCost(){
        SkuDetails removeAds = DataSource.getInstance().store.productWithId(Keys.removeAdsInApp);
        // While the product is unknown the button keeps the text from the layout; otherwise it
        // reads the buy_for string, a space, then the store's price string.
        if (removeAds != null){
            String buy = getString(R.string.buy_for);
            String price = removeAds.getPrice();
            String resultBuyString = buy + " " + price;
            buyBtn.setText(resultBuyString);
        }
    }
    
    public void buyButton(View v){
        SkuDetails removeAds = DataSource.getInstance().store.productWithId(Keys.removeAdsInApp);
        // Without product details no purchase is started and a connection error alert is shown
        // instead.
        if (removeAds != null){
            DataSource.getInstance().store.buyInAppWithKey(Keys.removeAdsInApp);
        }
        else {
            String title = getString(R.string.shop_connect_error);
            ResourceData.showSimpleAlert(this, null, title);
        }
    }
    
    public void crossButton(View v){
        finish();
    }
    
    Store.StoreDelegate storeDelegate = new Store.StoreDelegate() {
        @Override
        public void didUpdateProductsList(Store store, List<SkuDetails> itemDetails) {
            RemoveAdsActivity.this.mDialog.dismiss();
            DataSource.getInstance().store.restorePurchase();
            updateCost();
            SkuDetails proPack = store.productWithId(Keys.proPackInApp);
            SkuDetails proPackSale = store.productWithId(Keys.proPackSaleInApp);
            // Compares micro-units: with the pro pack at 4,990,000 and the sale product at
            // 2,990,000 the flag becomes true; equal prices give false.
            if (proPackSale.getPriceAmountMicros() < proPack.getPriceAmountMicros()){
                DataSource.getInstance().isSaleInApp = true;
            }
            else {
                DataSource.getInstance().isSaleInApp = false;
            }
        }
        
        @Override
        public void didPurchaseProduct(Store store, Purchase purchase) {
            checkInapp();
        }
    
        @Override
        public void purchaseProductError(Store store, IabResult iabResult) {
        }
    
        @Override
        public void didRestoreProduct(Store store, SkuDetails product) {
        }
    
        @Override
        public void didFinishRestore(Store store) {
            checkInapp();
        }
    
        @Override
        public void updateProductsListError(Store store, IabResult iabResult) {
            // Only the dialog is dismissed; the button keeps its layout text and a tap shows the
            // connection error.
            RemoveAdsActivity.this.mDialog.dismiss();
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataSource.getInstance().store.finishActivity(this);
    }
}
