/*
 * Lists the presets held by the shared AudioModel and acts on a tap according to the preset's
 * state. A reward-locked preset offers a rewarded video. An open, downloaded preset becomes the
 * active one and autoplays. An open preset that is not yet on the device is downloaded behind a
 * progress overlay. A locked preset starts an in-app purchase. Callbacks from the store and the
 * ads singleton refresh the list. The store is attached in onViewCreated and released in
 * onDestroy.
 */
package com.callador.mixpads.launchpad.free.Activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callador.mixpads.launchpad.free.Model.AdsClass;
import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.Model.DownloadFile;
import com.callador.mixpads.launchpad.free.Model.Preset;
import com.callador.mixpads.launchpad.free.Model.ResourceData;
import com.callador.mixpads.launchpad.free.R;
import com.callador.mixpads.launchpad.free.StoreClasses.IabResult;
import com.callador.mixpads.launchpad.free.StoreClasses.Purchase;
import com.callador.mixpads.launchpad.free.StoreClasses.SkuDetails;
import com.callador.mixpads.launchpad.free.StoreClasses.Store;
import com.callador.mixpads.launchpad.free.Views.CircularProgressBar;
import com.callador.mixpads.launchpad.free.Views.PresetsManagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PresetsManagerFragment extends CustomFragment implements PresetsManagerAdapter.PresetManagerAdapterDelegate {


    private RecyclerView presetsRecycleView;
    private PresetsManagerAdapter presetsAdapter;
    /**
     * downloadingPreset is set by downloadStart and cleared when the download succeeds or fails.
     * rewardingPreset is the reward preset last tapped, and didReward unlocks only that one.
     */
    private Preset downloadingPreset,rewardingPreset;

    private ConstraintLayout progressLayout;
    private CircularProgressBar circularProgressBar;
    private TextView presetNameTextView,percentTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_presets_manager, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presetsRecycleView = view.findViewById(R.id.presets_recycler_view);
        presetsAdapter = new PresetsManagerAdapter(getContext(), AudioModel.getInstance().presetManager.getPresets());
        presetsAdapter.setDelegate(this);
        presetsRecycleView.setAdapter(presetsAdapter);

        view.findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });

        progressLayout  = view.findViewById(R.id.progress_layout);
        circularProgressBar = view.findViewById(R.id.circular_progress_bar);
        presetNameTextView = view.findViewById(R.id.preset_name_text_view);
        percentTextView = view.findViewById(R.id.percent_text_view);

        // Keeps the overlay hidden until a download actually starts.
        resetProgress();

        // Registers storeDelegate with the store singleton. onDestroy releases it through
        // finishActivity.
        DataSource.getInstance().store.startOnActivity(getActivity(), storeDelegate);

        DataSource.getInstance().adsClass.rewardInterstitialDelegate = new AdsClass.RewardInterstitialDelegate() {
            @Override
            public void didStartRewardInterstitial() {
                // Pads are paused for the length of the reward video and resumed when it ends.
                AudioModel.getInstance().pausePads();
            }

            @Override
            public void didFinishRewardInterstitial() {
                AudioModel.getInstance().playPadsAfterPause();
            }

            @Override
            public void didReward() {
                ArrayList<Preset> presets = AudioModel.getInstance().presetManager.getPresets();
                for (Preset preset : presets) {
                    if (preset.isReward()) {
                        // Matches by identity, so only the tapped preset loses its reward lock.
                        // Clearing rewardingPreset means a repeated reward callback unlocks
                        // nothing.
                        if (preset == rewardingPreset) {
                            preset.setReward(false);
                            rewardingPreset = null;
                        }
                    }
                }
                presetsAdapter.notifyDataSetChanged();
            }
        };

        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no download running, the button does nothing.
                if (downloadingPreset != null)
                    downloadingPreset.cancelDownload();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DataSource.getInstance().store.finishActivity(getActivity());
        // The singleton lets go of this screen's reward delegate.
        DataSource.getInstance().adsClass.rewardInterstitialDelegate = null;
    }

    /**
     * Every store outcome except a restore of a single product or a purchase error redraws the
     * list, so prices and lock states follow the store's current data. A failed purchase only
     * shows an ad.
     */
    Store.StoreDelegate storeDelegate = new Store.StoreDelegate() {

        @Override
        public void didUpdateProductsList(Store store, List<SkuDetails> productsList) {
            presetsAdapter.notifyDataSetChanged();
        }

        @Override
        public void updateProductsListError(Store store, IabResult error) {
            presetsAdapter.notifyDataSetChanged();
        }

        @Override
        public void didRestoreProduct(Store store, SkuDetails product) {
        }

        @Override
        public void didPurchaseProduct(Store store, Purchase purchase) {
            presetsAdapter.notifyDataSetChanged();
        }

        @Override
        public void purchaseProductError(Store store, IabResult error) {
            DataSource.getInstance().adsClass.showAds(getContext());
        }

        @Override
        public void didFinishRestore(Store store) {
            presetsAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public String getCost(int num) {
        // ArrayList.get throws on an out-of-range index. The null check covers only a null entry.
        Preset preset = AudioModel.getInstance().presetManager.getPresets().get(num);
        if(preset == null) return "";

        // Until the product list has loaded, productWithId gives null and the adapter gets an
        // empty string instead of a price.
        SkuDetails skuDetails = DataSource.getInstance().store.productWithId(preset.inAppKey);
        if(skuDetails == null) return "";

        String price = skuDetails.getPrice();
        if(price == null) return "";

        return price;
    }

    @Override
    public boolean getIsPlaying(int num) {
        // Rows in this list are never reported as playing.
        return false;
    }

    @Override
    public void playPauseButton(int num) {
    }

    @Override
    public void selectButton(int num) {
        ArrayList<Preset> presets = AudioModel.getInstance().presetManager.getPresets();
        final Preset preset = presets.get(num);
        if (preset != null) {
            if (preset.isReward()) {
                rewardingPreset = preset;
                showRewardedVideoAction();
            } else {
                // Open presets are used if present on the device and downloaded otherwise. Closed
                // presets go to purchase.
                if (preset.isOpen()) {
                    if (preset.isDownload(getContext())) {
                        // Switches the active preset, redraws the list to show the new selection,
                        // starts autoplay, and then asks the delegate for menu entry 1.
                        AudioModel.getInstance().changePresetWithNum(num);
                        presetsAdapter.notifyDataSetChanged();
                        AudioModel.getInstance().autoplay();
                        if (delegate != null)
                            delegate.setMenuWithNum(1);
                    } else
                        tryStartDownloadPreset(preset);
                } else {
                    // A non-null product means the store list has loaded and the key is known, so
                    // the purchase can start. Otherwise the user sees a shop connection error.
                    if (DataSource.getInstance().store.productWithId(preset.inAppKey) != null)
                        DataSource.getInstance().store.buyInAppWithKey(preset.inAppKey);
                    else
                        ResourceData.showSimpleAlert(getContext(),null, getString(R.string.shop_connect_error));
                }
            }
        }
    }

    private void showRewardedVideoAction() {
        final AdsClass adsClass = DataSource.getInstance().adsClass;
        // The prompt is shown only when a video is ready. The unlock itself arrives later through
        // didReward.
        if (adsClass.isRewardedVideoReady()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
            builder.setTitle("")
                    .setMessage(R.string.show_reward_message)
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    adsClass.showAds(getContext());
                                }
                            })
                    .setPositiveButton(R.string.show,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // rewardingPreset was already set by selectButton, so
                                    // didReward will know which preset to unlock.
                                    adsClass.showRewardedVideo();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            ResourceData.showSimpleAlert(getContext(),"",getString(R.string.reward_not_loaded));
        }
    }

    private void tryStartDownloadPreset(final Preset preset) {

        // Stays false if there is no context or the lookup throws, and the no-internet alert is
        // shown then.
        boolean isInternetOn = false;

        Context pContext = getContext();
        if (pContext != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager)pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Wi-Fi is only checked when mobile data is not connected. A device without a
                // mobile radio has no mobile network info at all.
                NetworkInfo mobile = cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
                NetworkInfo wifi = cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
                // Either network being connected is enough to count as online.
                if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                        || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                    isInternetOn = true;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        if(isInternetOn) {
            preset.setDownloadFileDelegate(new DownloadFile.DownloadFileDelegate() {
                @Override
                public void downloadStart() {
                    Log.d("Download", "downloadStart");
                    downloadingPreset = preset;
                    presetNameTextView.setText(preset.name);
                    progressLayout.setVisibility(View.VISIBLE);
                    percentTextView.setText("0%");
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void downloadProgress(Float progress) {
                    Log.d("Download", "progress " + progress);
                    // progress is a fraction of 1. For example, 0.426 fills 42.6% of the bar's max
                    // and shows "43%" after rounding.
                    circularProgressBar.setProgress(progress * circularProgressBar.getMax());
                    percentTextView.setText(String.format("%.0f%%", progress * 100));
                }

                @Override
                public void downloadError(String error) {
                    Log.d("Download", "downloadError " + error);
                    resetProgress();
                    preset.removeDownload();
                    // An error text of exactly "Cancel" ends quietly, without the alert.
                    if (!error.contentEquals("Cancel")) {
                        try {
                            // The alert is guarded because getString throws once the fragment is
                            // detached.
                            ResourceData.showSimpleAlert(getContext(), "", getString(R.string.oops));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    downloadingPreset = null;
                }

                @Override
                public void downloadSuccess() {
                    Log.d("Download", "downloadSuccess");
                    // Redraws first so the preset now shows as downloaded, then hides the overlay.
                    presetsAdapter.notifyDataSetChanged();
                    resetProgress();
                    preset.removeDownload();
                    downloadingPreset = null;
                }
            });
            preset.download(getContext());
        } else {
            ResourceData.showSimpleAlert(getContext(),"",getString(R.string.no_internet));
        }
    }

    private void resetProgress() {
        progressLayout.setVisibility(View.GONE);
        // The bar animates back to zero. The percent text is left as is, and downloadStart resets
        // it to "0%".
        circularProgressBar.setProgressWithAnimation(0);
        presetNameTextView.setText("");
    }
}
