/*
 * Wraps the billing service in a fixed lifecycle. startSetup binds the service and, once
 * connected, checks for in-app billing v3; that sets the flag the query and buy-intent calls
 * require before they run. Queries copy the bound service reference, make their remote calls on a
 * new thread and post the result through answer, which drops it if dispose has run in the
 * meantime. A purchase keeps its request code and listener in fields until the activity result
 * reaches handleActivityResult, so only one purchase flow is tracked at a time. dispose clears the
 * flags and unbinds, and startSetup throws after it.
 */
package com.callador.mixpads.launchpad.free.StoreClasses;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the in-app billing service (API v3). Setup binds the service; queries run on a
 * background thread and answer on the main thread. Purchases are not signature-checked.
 */
public class IabHelper {
    /**
     * The negative codes mark failures found here rather than reported by the service;
     * getResponseDesc labels any negative code as an IabHelper error.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Nine descriptions indexed by service response code, 0 to 8 after the split.
     */
    private static final String[] RESPONSE_DESC = ("OK/User Canceled/Service Unavailable/Billing Unavailable/"
            + "Item unavailable/Developer Error/Error/Item Already Owned/Item not owned").split("/");

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Context mContext;
    private final String mPackageName;
    /**
     * Callbacks are posted here so listeners run on the main thread even when the work ran on the
     * query thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    /**
     * Non-null once startSetup has run; it is also the guard that rejects a second startSetup
     * call.
     */
    private ServiceConnection mServiceConn;
    /**
     * True only if bindService succeeded, so dispose unbinds only what was actually bound.
     */
    private boolean mBound;
    private boolean mSetupDone;
    /**
     * Read by the connection callback and by every posted answer; once set it is never cleared, so
     * late results are dropped.
     */
    private volatile boolean mDisposed;
    /**
     * Request code and listener of the purchase flow in progress; handleActivityResult matches the
     * first and consumes the second.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The public key is accepted for the caller's sake; purchases are not verified with it.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Binding through the application context ties the service to the app rather than to the
        // passed activity; ctx is used only when no application context exists.
        mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        mPackageName = ctx.getPackageName();
    }

    /**
     * Binds the billing service. No service, or one without in-app billing v3, finishes with a
     * failure (3 when the service is missing).
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup runs at most once per instance: a second call, or a call after dispose, throws
        // before anything is bound.
        if (mDisposed || mServiceConn != null) {
            throw new IllegalStateException("IabHelper is already set up or disposed.");
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so no listener fires for a
                // disposed helper.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(binder);
                // asInterface yields null for a null binder, and that case is reported as billing
                // unavailable (3).
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                int response;
                try {
                    response = mService.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only a 0 response marks setup done; any other code, including -1001 from a
                // remote failure, is passed to the listener as the failure.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                // The system calls this on the main thread, so the listener is invoked directly
                // rather than through answer.
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "Error checking for billing v3 support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a lost connection, queries and purchases throw in checkSetupDone until
                // onServiceConnected runs again.
                mService = null;
                mSetupDone = false;
            }
        };
        // The explicit package means only the Play Store app's service can answer this bind.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        try {
            // A bind the system refuses, by returning false or by throwing SecurityException,
            // leaves mBound false.
            mBound = mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            mBound = false;
        }
        // The failure is posted rather than delivered at once, so the listener runs after
        // startSetup returns, just as on the connected path.
        if (!mBound) {
            answer(new Runnable() {
                @Override
                public void run() {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                }
            });
        }
    }

    public void dispose() {
        // Set first, so any posted answer or connection callback that runs after this point is
        // dropped.
        mDisposed = true;
        mSetupDone = false;
        if (mBound) {
            mBound = false;
            mContext.unbindService(mServiceConn);
        }
        mService = null;
        // Clearing the listener makes a later handleActivityResult return false for a pending
        // purchase.
        mPurchaseListener = null;
    }

    /**
     * Product details of the given skus (querySkuDetails is kept for the caller; details are
     * always read).
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        // Details are read only for moreSkus; a null or empty list gives a successful, empty
        // inventory without calling the service.
        queryAsync(false, moreSkus, listener);
    }

    /**
     * What the user owns: the inventory holds the details of each owned sku only.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryAsync(true, null, listener);
    }

    private void queryAsync(final boolean owned, final List<String> skus, final QueryInventoryFinishedListener listener) {
        checkSetupDone();
        // Captured before the thread starts, so a dispose during the query does not null the
        // reference the thread uses; answer then drops the result.
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                int response;
                try {
                    // With owned true the caller passes null, so owned skus are collected in a
                    // fresh list.
                    List<String> wanted = skus == null ? new ArrayList<String>() : skus;
                    response = BILLING_RESPONSE_RESULT_OK;
                    if (owned) {
                        // A null continuation token asks for the first page of purchases, and only
                        // that page is read.
                        Bundle bought = service.getPurchases(API_VERSION, mPackageName, ITEM_TYPE_INAPP, null);
                        response = getResponseCode(bought.get(IInAppBillingService.RESPONSE_CODE));
                        ArrayList<String> data = bought.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_DATA_LIST);
                        // An OK response without a purchase list counts as malformed; a failure
                        // code that comes with a list still collects skus, but the details query
                        // below is skipped.
                        if (response == BILLING_RESPONSE_RESULT_OK && data == null) {
                            response = IABHELPER_BAD_RESPONSE;
                        } else if (data != null) {
                            // Each entry is purchase JSON; one bad entry throws JSONException and
                            // the whole query fails with -1002.
                            for (String json : data) {
                                wanted.add(new Purchase(json).getSku());
                            }
                        }
                    }
                    if (response == BILLING_RESPONSE_RESULT_OK && !wanted.isEmpty()) {
                        response = querySkuDetails(service, wanted, inventory);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
                // The listener receives the inventory with every result, so it may be empty or
                // partly filled when the code is a failure.
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Inventory refresh successful." : "Error refreshing inventory.");
                answer(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }, "IabHelper").start();
    }

    private int querySkuDetails(IInAppBillingService service, List<String> skus, Inventory inventory)
            throws RemoteException, JSONException {
        Bundle query = new Bundle();
        query.putStringArrayList(IInAppBillingService.ITEM_ID_LIST, new ArrayList<>(skus));
        Bundle details = service.getSkuDetails(API_VERSION, mPackageName, ITEM_TYPE_INAPP, query);
        int response = getResponseCode(details.get(IInAppBillingService.RESPONSE_CODE));
        ArrayList<String> list = details.getStringArrayList(IInAppBillingService.DETAILS_LIST);
        // The service's error code takes precedence; only an OK response without a list is treated
        // as malformed.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        if (list == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        for (String json : list) {
            // The inventory keys entries by sku, so a repeated sku keeps the last one.
            inventory.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Opens the store's buy screen for the sku; the outcome arrives through the activity's
     * onActivityResult, which must hand it to handleActivityResult. A refused buy intent (7 when
     * the item is already owned) answers the listener at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone();
        IabResult result;
        try {
            Bundle buy = mService.getBuyIntent(API_VERSION, mPackageName, sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buy.get(IInAppBillingService.RESPONSE_CODE));
            PendingIntent pendingIntent = buy.getParcelable(IInAppBillingService.BUY_INTENT);
            // A refusal such as 7 (already owned) is reported with no purchase; an OK bundle
            // without a PendingIntent counts as malformed.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Unable to buy item");
            } else if (pendingIntent == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent");
            } else {
                // Stored before the buy screen opens so handleActivityResult can match the
                // returned code; a new flow replaces any earlier pending one.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            // Clears the listener stored just before the failed send; that listener is answered
            // directly below instead.
            mPurchaseListener = null;
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Failures here reach the listener synchronously on the caller's thread, unlike query
        // results.
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Returns false unless this is the result of the purchase flow in progress. Otherwise it
     * tells that purchase's listener the outcome and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Copied locally because the field is cleared before the listener runs, which makes each
        // result single-use.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (listener == null || requestCode != mRequestCode) {
            return false;
        }
        mPurchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        // Order matters: a cancel is reported even when data is null, and only RESULT_OK reaches
        // the parsing branch.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB activity result.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else {
            // No extras, or no code among them, counts as OK through getResponseCode.
            int response = getResponseCode(data.getExtras() == null ? null : data.getExtras().get(IInAppBillingService.RESPONSE_CODE));
            String purchaseData = data.getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (purchaseData == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData.");
            } else {
                try {
                    // JSON without productId fails here and is reported as -1002.
                    purchase = new Purchase(purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * For example, 7 gives "7:Item Already Owned", -1005 gives "-1005:IabHelper error" and 12
     * gives "12:Unknown".
     */
    static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESC.length) {
            return code + ":" + RESPONSE_DESC[code];
        }
        return code < 0 ? code + ":IabHelper error" : code + ":Unknown";
    }

    /**
     * A missing code means OK; the service may send it as an int or a long.
     */
    private static int getResponseCode(Object o) {
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) (long) (Long) o;
        // Any other type, such as a String, is reported as a bad response (-1002).
        return IABHELPER_BAD_RESPONSE;
    }

    private void checkSetupDone() {
        if (!mSetupDone || mService == null) {
            throw new IllegalStateException("IabHelper is not set up.");
        }
    }

    private void answer(Runnable r) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so a dispose between the
                // two still suppresses the callback.
                if (!mDisposed) r.run();
            }
        });
    }
}
