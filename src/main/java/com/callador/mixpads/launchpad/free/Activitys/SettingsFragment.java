/*
 * Settings screen shown as a fragment: a menu button opens the drawer, a privacy button opens
 * PrivacyPolicyActivity and then asks the ads class to show an ad, and two switches mirror
 * persisted preferences kept by ResourceData. Each switch is loaded from its stored value when the
 * view is created and writes back on every toggle, one for background mode and one for
 * notifications.
 */
package com.callador.mixpads.launchpad.free.Activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.Model.ResourceData;
import com.callador.mixpads.launchpad.free.R;

import java.util.Objects;

public class SettingsFragment extends CustomFragment {
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the container's layout parameters are not applied; the
        // fragment system attaches the returned view.
        return Objects.requireNonNull(inflater).inflate(R.layout.activity_settings, null);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });
        view.findViewById(R.id.privacy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });
        Switch switchView = view.findViewById(R.id.background_mode_switch);
        // The stored value is applied before the listener is attached, so setting the initial
        // state does not write it back.
        switchView.setChecked(ResourceData.backgroundMode(Objects.requireNonNull(getContext())));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ResourceData.setBackgroundMode(getContext(), isChecked);
            }
        });
        // The same variable is reused for the second switch, whose listener writes the
        // notification setting.
        switchView = view.findViewById(R.id.notification_enable_switch);
        switchView.setChecked(ResourceData.notificationEnable(getContext()));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ResourceData.setNotificationEnable(getContext(), isChecked);
            }
        });
    }
    
    private void openPrivacyPolicy(){
        Intent intent = new Intent(getContext(), PrivacyPolicyActivity.class);
        startActivity(intent);
        // The ad request follows immediately after starting the privacy screen.
        DataSource.getInstance().adsClass.showAds(getContext());
    }
}
