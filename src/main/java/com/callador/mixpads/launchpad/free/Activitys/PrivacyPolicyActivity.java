/*
 * Shows the privacy policy layout with an ad banner, and closes with an ad shown on the way out.
 */
package com.callador.mixpads.launchpad.free.Activitys;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.R;
import com.google.android.gms.ads.AdView;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);

        mAdView = findViewById(R.id.adView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A banner is requested on each resume, not only at creation.
        DataSource.getInstance().adsClass.bannerRequest(mAdView);
    }

    public void backButton(View view) {
        // The ad is shown with this activity as its context, after finish has been requested.
        finish();
        DataSource.getInstance().adsClass.showAds(this);
    }
}
