/*
 * Manages interstitial, banner and rewarded ads and schedules remove-ads offer screens. A timer
 * gates interstitials: isAdReadyToShow turns true 30 s after construction and 90 s after each
 * close. showAds shows an ad only when it is also loaded, ads are enabled and the delegate allows
 * it. When this instance's first interstitial closes, enableAlertAfter opens an offer screen after
 * a delay, retrying every 10 s while an ad is on screen or the delegate refuses. Failed loads of
 * either ad kind retry after 30 s; Handler() binds to the calling thread's looper, so construction
 * needs a looper thread.
 */
package com.callador.mixpads.launchpad.free.Model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.callador.mixpads.launchpad.free.Activitys.RemoveAdsActivity;
import com.callador.mixpads.launchpad.free.Activitys.SpecialRemoveAdsActivity;
import com.callador.mixpads.launchpad.free.App;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdsClass {

    /**
     * isCanShowAds gates both interstitial display and the offer screen; the other two calls
     * bracket an interstitial on screen.
     */
    interface AdsClassDelegate {
        boolean isCanShowAds();
        void didStartInterstitial();
        void didFinishInterstitial();
    }

    public interface RewardInterstitialDelegate {
        void didStartRewardInterstitial();
        void didFinishRewardInterstitial();
        void didReward();
    }

    /**
     * Both delays are in seconds; startAdsTimerWithTime multiplies them by 1000.
     */
    private Integer firstAdsTime = 30;
    private Integer timeBetweenAds = 90;
    Handler timerHandler;
    /**
     * Only sets the ready flag; startAdsTimerWithTime clears it and reschedules this runnable.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            isAdReadyToShow = true;
        }
    };

    private boolean isAdReadyToShow;
    private boolean isAdsEnable;
    private SharedPreferences sharedPreferences;

    /**
     * Persisted in preferences; its parity chooses the offer layout type, alternating 0, 1, 0, and
     * so on.
     */
    private int countOfAlert;
    private InterstitialAd mInterstitialAd;
    AdView mAdView;


    public AdsClassDelegate delegate;
    public RewardInterstitialDelegate rewardInterstitialDelegate;

    private boolean isReward;

    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Guards against overlapping rewarded loads; it is cleared on close or when a retry fires.
     */
    private boolean isRewardedLoading;
    private boolean isRewardedVideoReady;

    public AdsClass(Context context) {

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // The first interstitial request starts now, so an ad may be loaded by the time the first
        // 30 s window opens.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // The retry waits 30,000 ms on the looper of the thread that runs this callback.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }, 30000);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                if (delegate != null) {
                    delegate.didStartInterstitial();
                }

                // onAdClosed schedules an offer only when this count is exactly 1, that is, after
                // the first interstitial of this instance.
                adsCount++;
                isAdsShowing = true;

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (delegate != null) {
                    delegate.didFinishInterstitial();
                }

                // Each close restarts the 90 s gap, so the next interstitial can come no sooner
                // than 90 s later.
                startAdsTimerWithTime(timeBetweenAds);
                // load ads
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                // With sessionCount 3, the first close opens an offer after 20 s; in session 1 it
                // waits 60 s. Later closes, with adsCount 2 or more, schedule nothing.
                if (sessionCount > 1 && adsCount == 1) {
                    enableAlertAfter(20);
                } else if (sessionCount == 1 && adsCount == 1) {
                    enableAlertAfter(60);
                }

                // Cleared last; enableAlertAfter retries while this is true.
                isAdsShowing = false;
            }
        });
        // The first interstitial window opens 30 s after construction.
        startAdsTimerWithTime(firstAdsTime);
        isAdsEnable = true;
        adsCount = 0;

        sharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // Read only here, with 1 when the preference is absent.
        sessionCount = sharedPreferences.getInt("sessionCount", 1);
        countOfAlert = sharedPreferences.getInt("countOfAlert", 0);
        isAdsShowing = false;
        isReward = false;

        // create reward video ads
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("MY_REWARD", "onRewardedVideoAdLoaded");
                isRewardedVideoReady = true;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("MY_REWARD", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d("MY_REWARD", "onRewardedVideoStarted");

                if (rewardInterstitialDelegate != null) {
                    rewardInterstitialDelegate.didStartRewardInterstitial();
                }

                // While true, enableAlertAfter holds the offer screen back; it is cleared on
                // reward or close.
                isRewardedShowing = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("MY_REWARD", "onRewardedVideoAdClosed");
                // The guard is cleared first so that loadRewardedVideoAd issues a new request.
                isRewardedLoading = false;
                loadRewardedVideoAd();

                if (rewardInterstitialDelegate != null) {
                    rewardInterstitialDelegate.didFinishRewardInterstitial();
                }

                isRewardedShowing = false;
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d("MY_REWARD", "onRewarded");
                isReward = true;
                if (rewardInterstitialDelegate != null) {
                    rewardInterstitialDelegate.didReward();
                }

                isRewardedShowing = false;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("MY_REWARD", "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.d("MY_REWARD", "onRewardedVideoAdFailedToLoad");
                Handler handler = new Handler();
                // The guard stays set until the retry fires, so loadRewardedVideoAd ignores calls
                // during the 30 s wait.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        isRewardedLoading = false;
                        loadRewardedVideoAd();
                    }
                }, 30000);
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d("MY_REWARD", "onRewardedVideoCompleted");
            }
        });
        isRewardedLoading = false;
    }

    /**
     * Sends a request only when none is pending, and marks the video not ready until
     * onRewardedVideoAdLoaded.
     */
    public void loadRewardedVideoAd() {
        if (!isRewardedLoading) {
            isRewardedLoading = true;
            isRewardedVideoReady = false;
            mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                    new AdRequest.Builder().build());
        }
    }

    public boolean isRewardedVideoReady() {
        // The local flag and the SDK's isLoaded must both hold; the flag is false while a new load
        // is pending.
        if (isRewardedVideoReady) {
            return mRewardedVideoAd.isLoaded();
        }
        return false;
    }

    /**
     * Returns false without showing anything when no video is ready, leaving the caller to react.
     */
    public boolean showRewardedVideo() {
        if (!isRewardedVideoReady()) {
            return false;
        }
        mRewardedVideoAd.show();
        return true;
    }

    private int adsCount;
    private int sessionCount;
    private boolean isAdsShowing;
    private boolean isRewardedShowing;

    /**
     * After the delay, if the delegate allows it, no ad is showing and the app context exists, it
     * restarts the interstitial timer so that an interstitial does not follow the offer at once.
     * It then opens SpecialRemoveAdsActivity when isSaleInApp is set, or otherwise
     * RemoveAdsActivity with type countOfAlert % 2, and stores the raised count. Otherwise it
     * checks again in 10 s, repeating until the conditions allow an offer.
     */
    private void enableAlertAfter(int seconds) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                boolean canShowAlert = true;
                if (delegate != null) {
                    canShowAlert = delegate.isCanShowAds();
                }

                if (canShowAlert && !isAdsShowing && !isRewardedShowing && App.getAppContext() != null) {
                    startAdsTimerWithTime(timeBetweenAds);
                    if (DataSource.getInstance().isSaleInApp) {
                        Intent myIntent = new Intent(App.getAppContext(), SpecialRemoveAdsActivity.class);
                        // Starting an activity from the application context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getAppContext().startActivity(myIntent);
                    } else {
                        Intent myIntent = new Intent(App.getAppContext(), RemoveAdsActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        myIntent.putExtra("type", countOfAlert % 2);
                        App.getAppContext().startActivity(myIntent);

                        countOfAlert++;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("countOfAlert", countOfAlert);
                        editor.apply();
                    }

                } else {
                    enableAlertAfter(10);
                }

            }
        }, seconds * 1000);
    }

    /**
     * A null view is ignored. When ads are disabled, the given banner is paused and hidden.
     * Otherwise it becomes the tracked banner, which setIsAdsEnable hides later, and it starts
     * loading.
     */
    public void bannerRequest(AdView mAdView) {

        if (mAdView == null) {
            return;
        }

        if (!isAdsEnable) {
            mAdView.pause();
            mAdView.setVisibility(View.GONE);
            return;
        }
        if (this.mAdView != null) {
            this.mAdView.invalidate();
        }

        this.mAdView = mAdView;
        this.mAdView.loadAd(new AdRequest.Builder().build());
        this.mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("AdsClass", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("AdsClass", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("AdsClass", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d("AdsClass", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("AdsClass", "onAdClosed");
            }
        });
    }

    /**
     * Closes the window and cancels any pending countdown so only one runs, then reopens the
     * window after time seconds; 90 gives 90,000 ms.
     */
    public void startAdsTimerWithTime(Integer time) {
        isAdReadyToShow = false;
        if (timerHandler == null) {
            timerHandler = new Handler();
        } else {
            timerHandler.removeCallbacks(timerRunnable);
        }
        timerHandler.postDelayed(timerRunnable, time * 1000);
    }

    public void showAds(final Context context) {
        boolean canShowAlert = true;
        if (delegate != null) {
            canShowAlert = delegate.isCanShowAds();
        }

        // If any condition fails, the call does nothing; no show is queued for later.
        if (canShowAlert && mInterstitialAd.isLoaded() && isAdReadyToShow && isAdsEnable) {
            mInterstitialAd.show();
        }
    }

    /**
     * Disabling hides the tracked banner at once. Enabling does not show it again; that waits for
     * the next bannerRequest.
     */
    public void setIsAdsEnable(boolean isAdsEnable) {
        this.isAdsEnable = isAdsEnable;
        if (!this.isAdsEnable && mAdView != null) {
            mAdView.pause();
            mAdView.setVisibility(View.GONE);
        }
    }

}
