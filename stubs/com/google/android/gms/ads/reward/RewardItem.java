// Plain stand-in for the Google Mobile Ads service: what a rewarded video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
