/*
 * Shows one menu page at a time in a fragment container inside a drawer layout, and swaps pages
 * when a drawer item is tapped or a page asks through its delegate. The field menuNum remembers
 * the page on screen, so choosing that page again only closes the drawer. Every page attached to
 * the fragment manager gets this activity as delegate, which is how pages open the drawer or
 * switch pages. Purchase results coming back to the activity go to the store's helper first.
 */
package com.callador.mixpads.launchpad.free.Activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.R;

/**
 * Holds the four pages behind a drawer menu: 0 presets, 1 pads, 2 recordings, 3 settings.
 */
public class LeftMenuActivity extends CustomActivity implements CustomFragment.CustomFragmentDelegate {

    private DrawerLayout drawerLayout;
    /**
     * Starts at -1 so the first setMenuWithNum call always builds a page. It is not saved, so
     * after the activity is recreated, picking the restored page again rebuilds it.
     */
    private int menuNum = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_menu);
        drawerLayout = findViewById(R.id.drawer_layout);

        // Restored pages get the delegate too.
        getSupportFragmentManager().addFragmentOnAttachListener((fragmentManager, fragment) ->
                ((CustomFragment) fragment).delegate = this);

        // The four drawer items are found by resource name, menu_item_0 to menu_item_3, and item i
        // opens page i.
        for (int i = 0; i < 4; i++) {
            @SuppressLint("DiscouragedApi")
            View item = findViewById(getResources().getIdentifier("menu_item_" + i, "id", getPackageName()));
            // Copied into a final local because the lambda can't capture the changing loop
            // counter.
            final int num = i;
            item.setOnClickListener(v -> setMenuWithNum(num));
        }

        DataSource.getInstance().adsClass.loadRewardedVideoAd();
        // On a fresh start the pads page is shown. After recreation the fragment manager brings
        // back the earlier page, and a new replace here would discard it.
        if (savedInstanceState == null) setMenuWithNum(1);
    }

    @Override
    public void setMenuWithNum(int num) {
        if (num != menuNum) {
            Fragment fragment;
            // Any number other than 0, 2 or 3 falls to the pads page, yet menuNum keeps the number
            // as given.
            switch (num) {
                case 0:
                    fragment = new PresetsManagerFragment();
                    break;
                case 2:
                    fragment = new PlaylistFragment();
                    break;
                case 3:
                    fragment = new SettingsFragment();
                    break;
                default:
                    fragment = new PadsFragment();
                    break;
            }
            menuNum = num;
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
        // The drawer closes even when the page is unchanged.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("tag", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Presets are bought from this activity: pass the result on to the helper
        if (!DataSource.getInstance().store.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // The helper returns false for results that aren't its own, and those go to the
            // default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("tag", "onActivityResult handled by IABUtil.");
        }
    }
}
