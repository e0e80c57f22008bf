/*
 * Wraps in-app billing in one shared instance that loads product details, runs purchases, restores
 * owned items and records bought item keys as booleans in the "app_preferences" shared
 * preferences. A caller sets the public key and item keys first, then calls startOnActivity, which
 * builds an IabHelper and, once setup succeeds, queries details for those keys. Results reach one
 * StoreDelegate through three listener fields. Setup and query failures schedule a retry after
 * 30000 ms on a shared Timer. finishActivity, called with the same activity, disposes the helper
 * and cancels the timer.
 */
package com.callador.mixpads.launchpad.free.StoreClasses;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Store {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance,
     * so every screen shares one helper, delegate and product list.
     */
    private static final Store ourInstance = new Store();

    public static Store getInstance() {
        return ourInstance;
    }

    public IabHelper mHelper;
    private Activity storeActivity;
    private String base64EncodedPublicKey;
    public List<String> inAppKeys;
    public List<SkuDetails> productList;

    private StoreDelegate storeDelegate;
    private Timer timer;

    private Store() {

    }

    /**
     * Must run before startOnActivity, since the key is handed to the new helper there and the
     * keys drive every query; it also creates the empty productList that productWithId and the
     * query listener iterate.
     */
    public void setPublicKeyAndInAppKeys (String base64EncodedPublicKey, List<String> inAppKeys) {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
        this.inAppKeys = inAppKeys;
        this.productList = new ArrayList();



    }

    private SharedPreferences sharedPreferences;
    /**
     * Returns at once for a null activity. Each call cancels a pending retry and replaces the
     * helper, activity, delegate and preferences, so calling it again restarts setup from scratch.
     */
    public void startOnActivity (Activity storeActivity, StoreDelegate storeDelegate) {
        if (storeActivity == null) {
            return;
        }

        if (timer != null) {
            timer.cancel();
        }


        this.storeActivity = storeActivity;
        this.storeDelegate = storeDelegate;

        sharedPreferences = storeActivity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        mHelper = new IabHelper(storeActivity, this.base64EncodedPublicKey);



        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // A null helper here means finishActivity ran during setup. On any failure the
                    // delegate hears the result, and a 30000 ms timer calls startOnActivity again
                    // with the stored activity and delegate; the timer thread hands that call to
                    // the UI thread, and it is skipped once finishActivity has cleared the
                    // activity.
                    if (mHelper == null || !result.isSuccess()) {
                        if (Store.this.storeDelegate != null) {
                            Store.this.storeDelegate.updateProductsListError(ourInstance, result);
                        }

                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (Store.this.storeActivity != null) {
                                    Store.this.storeActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            startOnActivity(Store.this.storeActivity, Store.this.storeDelegate);
                                        }
                                    });
                                }
                            }
                        }, 30000);
                    } else {
                        try {
                            // The true argument asks for item details along with ownership for the
                            // keys in inAppKeys; the answer arrives in mQueryFinishedListener.
                            mHelper.queryInventoryAsync(true, inAppKeys, mQueryFinishedListener);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // A throw from startSetup is reported with a null result, so delegates must accept
            // null here, and the same 30-second retry is scheduled.
            if (storeDelegate != null) {
                storeDelegate.updateProductsListError(ourInstance, null);
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (Store.this.storeActivity != null) {
                        Store.this.storeActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startOnActivity(Store.this.storeActivity, Store.this.storeDelegate);
                            }
                        });
                    }
                }
            }, 30000);
        }

    }

    public void bindDelegate (StoreDelegate storeDelegate) {
        this.storeDelegate = storeDelegate;
    }

    /**
     * Silently ignored before startOnActivity, after finishActivity, or for a null key; the
     * outcome arrives in mPurchaseFinishedListener.
     */
    public void buyInAppWithKey (String key) {
        if (mHelper != null && storeActivity != null && key != null) {
            try {
                mHelper.launchPurchaseFlow(storeActivity, key, 10001,
                        mPurchaseFinishedListener, "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Queries ownership without the details flag used at startup and reports through
     * mGotInventoryListener; a no-op without a helper and activity.
     */
    public void restorePurchase() {
        if (mHelper != null && storeActivity != null) {
            try {
                mHelper.queryInventoryAsync(mGotInventoryListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }



    /**
     * Linear search over the last successful query result; returns null for an unknown key or
     * before any query has succeeded.
     */
    public SkuDetails productWithId (String sku) {
        for (SkuDetails skuDetails : this.productList) {
            if (skuDetails.mSku.equals(sku)) {
                return skuDetails;
            }
        }
        return null;
    }


    // Listener that's called when we finish querying the product details
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Only the query is retried here, not setup: any pending timer is cancelled and a new
            // one re-runs the query on the UI thread after 30000 ms, if the helper and activity
            // still exist then.
            if (result.isFailure()) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mHelper != null && storeActivity != null) {
                            storeActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (mHelper != null) {
                                            mHelper.queryInventoryAsync(true, inAppKeys, mQueryFinishedListener);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });
                        }
                    }
                }, 30000);

                if (storeDelegate != null) {
                    storeDelegate.updateProductsListError(ourInstance, result);
                }
                return;
            }

            // Rebuilt in place in inAppKeys order, skipping keys without details; delegates
            // receive this same list object, so a later query clears and refills what they hold.
            productList.clear();

            for (String key : inAppKeys) {
                if (inventory.getSkuDetails(key) != null) {
                    productList.add(inventory.getSkuDetails(key));
                }
            }

            if (storeDelegate != null) {

                // An empty result, such as no key having details, is reported as an error with a
                // null result rather than as an empty list.
                if (productList.size() == 0) {
                    storeDelegate.updateProductsListError(ourInstance, null);
                } else {
                    storeDelegate.didUpdateProductsList(ourInstance, productList);
                }
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // The delegate check covers both branches: with no delegate bound, a failure is only
            // logged and a success is neither recorded nor reported.
            if (result.isFailure()) {
                Log.d("store", "Error purchasing: " + result);

                if (storeDelegate != null) {

                    // Item already owned
                    if (result.getResponse() == 7) {
                        restorePurchase();
                    } else {
                        storeDelegate.purchaseProductError(ourInstance, result);
                    }
                }
                return;
            } else if (storeDelegate != null) {
                purchaseBought(purchase.getSku());
                storeDelegate.didPurchaseProduct(ourInstance, purchase);
            }
        }
    };

    /**
     * Needs sharedPreferences from startOnActivity; commit writes synchronously, so
     * isPurchaseBought sees the key at once.
     */
    private void purchaseBought (String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, true);
        editor.commit();
    }

    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Each restore produces didRestoreProduct calls and then one didFinishRestore. Failure
            // gives a single null product; success gives one call per key, so three keys with
            // details for two give two product calls and one null call.
            if (result.isFailure()) {
                if (storeDelegate != null) {
                    storeDelegate.didRestoreProduct(ourInstance, null);
                }
            } else {
                for (String key : inAppKeys) {
                    SkuDetails product = inventory.getSkuDetails(key);
                    if (product != null) {
                        purchaseBought(product.getSku());

                        if (storeDelegate != null) {
                            storeDelegate.didRestoreProduct(ourInstance, product);
                        }
                    } else {
                        if (storeDelegate != null) {
                            storeDelegate.didRestoreProduct(ourInstance, null);
                        }
                    }
                }
            }

            if (storeDelegate != null) {
                storeDelegate.didFinishRestore(ourInstance);
            }
        }
    };

    /**
     * Answers false until startOnActivity has opened the preferences.
     */
    public Boolean isPurchaseBought (String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, false);
        } else {
            return false;
        }
    }




    /**
     * Error results may be null, and didRestoreProduct receives null for a key not found or a
     * failed query.
     */
    public interface StoreDelegate {
        void didUpdateProductsList (Store store, List<SkuDetails> productList);
        void updateProductsListError (Store store, IabResult result);

        void didRestoreProduct (Store store, SkuDetails product);

        void didFinishRestore(Store store);

        void didPurchaseProduct (Store store, Purchase purchase);
        void purchaseProductError (Store store, IabResult result);
    }

    /**
     * Tears down only for the activity the store was started on. With mHelper null,
     * mQueryFinishedListener returns early, and retry tasks skip their work because the activity
     * is null.
     */
    public void finishActivity (Activity activity) {
        if (this.storeActivity == activity)
        {
            if (mHelper != null) {
                try {
                    mHelper.dispose();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            mHelper = null;
            this.storeActivity = null;

            if (timer != null) {
                timer.cancel();
            }
        }
    }
}
