/*
 * Store screen with four product cards that load their titles, descriptions and prices from the
 * shared store. It marks the shop open in DataSource, blocks with a progress dialog until the
 * store answers, then either shows the filled cards or an error view. A "productId" extra names a
 * product whose purchase starts as soon as the list loads. Purchases and finished restores refresh
 * the cards and the ads flag, purchase errors ask the ads class to show an ad, and onDestroy
 * detaches from the store and clears the open flag.
 */
package com.callador.mixpads.launchpad.free.Activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.Model.Keys;
import com.callador.mixpads.launchpad.free.R;
import com.callador.mixpads.launchpad.free.StoreClasses.IabResult;
import com.callador.mixpads.launchpad.free.StoreClasses.Purchase;
import com.callador.mixpads.launchpad.free.StoreClasses.SkuDetails;
import com.callador.mixpads.launchpad.free.StoreClasses.Store;
import com.callador.mixpads.launchpad.free.Views.ErrorView;
import com.callador.mixpads.launchpad.free.Views.ShopCard;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends AppCompatActivity {
    
    /**
     * Card index fixes the product: 0 share audio, 1 all audio FX, 2 remove ads, 3 pro pack; the
     * click switch and setCardsInfo both rely on this order.
     */
    private ArrayList<ShopCard> shopCards;
    private ErrorView errorView;
    private LinearLayout cardsLinearLayout;
    private AdView mAdView;
    private ProgressDialog mDialog;
    /**
     * Purchase requested by the caller; it is used once after the product list loads and cleared
     * there or on a load error.
     */
    private String buyProductId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        
        // Stays true for the activity's lifetime and is reset in onDestroy.
        DataSource.getInstance().isShopOpen = true;
        mDialog = new ProgressDialog(ShopActivity.this);
        mDialog.setMessage(getString(R.string.please_wait));
        mDialog.setCancelable(false);
        mDialog.show();
        mAdView = findViewById(R.id.adView);
        buyProductId = getIntent().getStringExtra("productId");
        shopCards = new ArrayList<>();
        shopCards.add(findViewById(R.id.shop_card_0));
        shopCards.add(findViewById(R.id.shop_card_1));
        shopCards.add(findViewById(R.id.shop_card_2));
        shopCards.add(findViewById(R.id.shop_card_3));
        for (final ShopCard card :
                shopCards) {
            // The card's index is stored as the tag so the shared click logic can map the button
            // to a product.
            card.costButton.setTag(shopCards.indexOf(card));
            card.costButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    // This local shadows the field, so button taps never touch the product pending
                    // from the intent.
                    String buyProductId;
                    switch (tag){
                        case 1:
                            buyProductId = Keys.allAudioFxInApp;
                            break;
                        case 2:
                            buyProductId = Keys.removeAdsInApp;
                            break;
                        case 3:
                            buyProductId = Keys.proPackInApp;
                            break;
                        // Index 0 lands here, buying the share audio product.
                        default:
                            buyProductId = Keys.shareAudioInApp;
                            break;
                    }
                    DataSource.getInstance().store.buyInAppWithKey(buyProductId);
                }
            });
        }
        cardsLinearLayout = findViewById(R.id.cards_linear_layout);
        // Both the cards and the error view stay hidden until the store answers.
        cardsLinearLayout.setVisibility(View.GONE);
        errorView = findViewById(R.id.error_view);
        errorView.setVisibility(View.GONE);
    
        DataSource.getInstance().store.startOnActivity(this, storeDelegate);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A banner is requested on every resume, not just on creation.
        DataSource.getInstance().adsClass.bannerRequest(mAdView);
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
     * Each card is filled only when the store knows its product; otherwise it keeps its layout
     * content.
     */
    private void setCardsInfo(){
        SkuDetails shareAudioPack = DataSource.getInstance().store.productWithId(Keys.shareAudioInApp);
        if (shareAudioPack != null){
            updateCardWithSkuDetails(shopCards.get(0), shareAudioPack, DataSource.getInstance().isSharedAudioPurchased());
        }

        SkuDetails allAudioFx = DataSource.getInstance().store.productWithId(Keys.allAudioFxInApp);
        if (allAudioFx != null){
            updateCardWithSkuDetails(shopCards.get(1), allAudioFx, DataSource.getInstance().isAllAudioFxPurchased());
        }

        SkuDetails removeAds = DataSource.getInstance().store.productWithId(Keys.removeAdsInApp);
        if (removeAds != null){
            updateCardWithSkuDetails(shopCards.get(2), removeAds, DataSource.getInstance().isRemoveAdsPurchased());
        }

        SkuDetails proPack = DataSource.getInstance().store.productWithId(Keys.proPackInApp);
        if (proPack != null){
            updateCardWithSkuDetails(shopCards.get(3), proPack, DataSource.getInstance().isProPackPurchased());
        }
    }
    
    private void updateInapps(){
        DataSource dataSource = DataSource.getInstance();
        dataSource.adsClass.setIsAdsEnable(!dataSource.isRemoveAdsPurchased());
    }
    
    /**
     * changeButton marks an owned product: cost cleared, check shown and the button made
     * unclickable; otherwise the price is shown and the button re-enabled.
     */
    private void updateCardWithSkuDetails(ShopCard card, SkuDetails skuDetails, boolean changeButton){
        String title = skuDetails.getTitle();
        int index = title.indexOf("(");
        // Cuts the store title at the first "(", so "Pack (App)" becomes "Pack ".
        title = title.substring(0, index);
        card.setName(title);
        card.setDescription(skuDetails.getDescription());
        card.costButton.setBackgroundResource(R.drawable.simple_buy_btn_back);
        if (changeButton){
            card.setCost("");
            card.setShowCheck(true);
            card.costButton.setClickable(false);
        }
        else {
            card.setCost(skuDetails.getPrice());
            card.costButton.setClickable(true);
            card.setShowCheck(false);
        }
    }
    
    Store.StoreDelegate storeDelegate = new Store.StoreDelegate() {
        @Override
        public void didUpdateProductsList(Store store, List<SkuDetails> itemDetails) {
            // The dialog is dismissed first, then purchases are restored and cards filled before
            // they are revealed.
            ShopActivity.this.mDialog.dismiss();
            DataSource.getInstance().store.restorePurchase();
            setCardsInfo();
            cardsLinearLayout.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            // Starts the purchase the caller asked for, then clears it so a later list update does
            // not repeat it.
            store.buyInAppWithKey(buyProductId);
            buyProductId = null;
            SkuDetails proPack = store.productWithId(Keys.proPackInApp);
            SkuDetails proPackSale = store.productWithId(Keys.proPackSaleInApp);
            // Micro-unit comparison: a sale at 2,990,000 against 4,990,000 sets the flag; equal or
            // higher prices clear it.
            if (proPackSale.getPriceAmountMicros() < proPack.getPriceAmountMicros()){
                DataSource.getInstance().isSaleInApp = true;
            }
            else {
                DataSource.getInstance().isSaleInApp = false;
            }
        }
    
        @Override
        public void updateProductsListError(Store store, IabResult iabResult) {
            ShopActivity.this.mDialog.dismiss();
            // The error view replaces the cards and any purchase pending from the intent is
            // dropped.
            cardsLinearLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            buyProductId = null;
        }
    
        @Override
        public void didPurchaseProduct(Store store, Purchase purchase) {
            setCardsInfo();
            updateInapps();
        }
    
        @Override
        public void purchaseProductError(Store store, IabResult iabResult) {
            DataSource dataSource = DataSource.getInstance();
            // A failed purchase asks the ads class to show an ad.
            dataSource.adsClass.showAds(getApplicationContext());
        }
    
        @Override
        public void didRestoreProduct(Store store, SkuDetails product) {
        }
    
        @Override
        public void didFinishRestore(Store store) {
            setCardsInfo();
            updateInapps();
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the shared store before clearing the open flag.
        DataSource.getInstance().store.finishActivity(this);
        DataSource.getInstance().isShopOpen = false;
    }
    
    public void backButton(View v) {
        finish();
    }
}
