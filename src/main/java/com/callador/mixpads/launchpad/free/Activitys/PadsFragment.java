/*
 * Runs the main pad screen. It finds up to 30 pad views and 12 one-shot buttons by generated
 * resource names and sends their touches to the shared AudioModel. It registers itself as that
 * model's pads, effects and recording delegate, so the model can push pad scale, reverse state,
 * metering, EQ values and recording time back into the views. A bottom-panel mode, chosen with
 * four toggle buttons, decides which panel is visible and whether a pad press toggles reverse
 * instead of playing. Mic and SD Card pads and the record button first check for permissions and
 * remember what to resume in onRequestPermissionsResult.
 */
package com.callador.mixpads.launchpad.free.Activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.Model.Keys;
import com.callador.mixpads.launchpad.free.Model.ResourceData;
import com.callador.mixpads.launchpad.free.R;
import com.callador.mixpads.launchpad.free.Views.EQView;
import com.callador.mixpads.launchpad.free.Views.FXView;
import com.callador.mixpads.launchpad.free.Views.MaskedImage;
import com.callador.mixpads.launchpad.free.Views.PadButton;
import com.callador.mixpads.launchpad.free.Views.TopPanelController;

import java.util.ArrayList;
import java.util.Objects;

/**
 * View fields stay null until onViewCreated assigns them, and the model delegates are cleared
 * again in onDestroy.
 */
public class PadsFragment extends CustomFragment implements AudioModel.PadsDelegate, AudioModel.EffectsDelegate, AudioModel.RecordingDelegate{

    // MARK: - data
    ArrayList<PadButton> padButtons;
    /**
     * A button's position in this list is the one-shot number sent to the model. Missing ids are
     * skipped, so if oneshot_btn_3 were absent, oneshot_btn_4 would become number 3.
     */
    ArrayList<Button> oneshotsButtons;

    /**
     * Shown only in bottom-panel mode 2, where its sliders feed line volumes and band gains into
     * the model.
     */
    EQView eqView;
    /**
     * Shown only in bottom-panel mode 3. It shares the model's effect manager, which is assigned
     * near the end of onViewCreated.
     */
    FXView fxView;

    /**
     * The values of this controller and transposeController are written straight into the model;
     * the reset button sets both back to 100.
     */
    TopPanelController bpmController;
    TopPanelController transposeController;
    /**
     * Ranges over preset indexes, but changing it only opens menu 0 through the inherited
     * delegate.
     */
    TopPanelController presetController;

    ConstraintLayout padPanel;
    ConstraintLayout oneshotPanel;
    /**
     * -1 is the plain pad view, 0 one-shots, 1 reverse, 2 EQ, 3 FX. It starts at the int default
     * 0, so the first setBottomPanelPosition(-1) call stores -1 instead of toggling.
     */
    private int bottomPanelPosition;

    /**
     * Its background, text color and label track AudioModel recording state through the recording
     * delegate callbacks.
     */
    Button recordingBtn;

    AudioModel audioModel;

    /**
     * These request codes let onRequestPermissionsResult tell which action to resume once
     * permissions are granted.
     */
    private static final int RECORD_REQUEST = 1;
    private static final int MIC_REQUEST = 2;
    private static final int SD_CARD_REQUEST = 3;

    /**
     * Pad numbers are saved before a permission request so a granted result can press the same pad
     * that asked.
     */
    private int micRequestPadNum;
    private int sdCardRequestPadNum;

    /**
     * The back images always get mask scale 1; only the front lights follow the metering values.
     */
    MaskedImage lightsTopBack;
    MaskedImage lightsBottomBack;

    MaskedImage lightsTop;
    MaskedImage lightsBottom;

    // MARK: - system

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the container's layout params are not applied
        // to its root.
        return Objects.requireNonNull(inflater).inflate(R.layout.activity_main, null);
    }

    /**
     * Touch listeners below handle raw MotionEvents without calling performClick, which this lint
     * warning covers.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(Objects.requireNonNull(view), savedInstanceState);

        // The four mode buttons share one listener that switches on the view id.
        view.findViewById(R.id.bottom_btn_0).setOnClickListener(bottomPanelButton);
        view.findViewById(R.id.bottom_btn_1).setOnClickListener(bottomPanelButton);
        view.findViewById(R.id.bottom_btn_2).setOnClickListener(bottomPanelButton);
        view.findViewById(R.id.bottom_btn_3).setOnClickListener(bottomPanelButton);

        // Autoplay reacts to the raw touch-down rather than to a click, so it fires as soon as the
        // finger lands.
        view.findViewById(R.id.bottom_btn_4).setOnTouchListener(autoplayButton);

        view.findViewById(R.id.bottom_btn_5).setOnClickListener(resetButton);
        view.findViewById(R.id.shop_button).setOnClickListener(shopButton);

        recordingBtn = view.findViewById(R.id.record_button);

        lightsTopBack = view.findViewById(R.id.lights_back_0);
        lightsTopBack.setImageResource(R.drawable.metering_off_scale);

        lightsBottomBack = view.findViewById(R.id.lights_back_1);
        lightsBottomBack.setImageResource(R.drawable.metering_off_scale);

        lightsTop = view.findViewById(R.id.lights_0);
        lightsTop.setImageResource(R.drawable.metering_on_scale);

        lightsBottom = view.findViewById(R.id.lights_1);
        lightsBottom.setImageResource(R.drawable.metering_on_scale);

        view.findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });

        padPanel = view.findViewById(R.id.pad_panel);
        oneshotPanel = view.findViewById(R.id.oneshot_panel);

        eqView = view.findViewById(R.id.eq_view);
        fxView = view.findViewById(R.id.fx_view);
        // The FX panel's buy button opens the shop preselected on the all-effects product.
        fxView.setDelegate(new FXView.FXViewDelegate() {
            @Override
            public void fxBuyBtnPress() {
                openShopWithProductId(Keys.allAudioFxInApp);
            }
        });

        // The model is a shared instance; registering here routes its pad, effect and recording
        // callbacks to this fragment.
        this.audioModel = AudioModel.getInstance();
        audioModel.setPadsDelegate(this);
        audioModel.setEffectsDelegate(this);
        audioModel.setRecordingDelegate(this);

        /////////////////////////////pads//////////////////////////
        this.padButtons = new ArrayList<>();
        // Each pad is looked up by the name pad_0 to pad_29, and any that are not found are
        // skipped. A pad's number is therefore its position in padButtons, not the suffix in its
        // id.
        for (int i = 0; i < 30; i++) {
            @SuppressLint("DiscouragedApi")
            PadButton button = view.findViewById(getResources().getIdentifier("pad_"+i, "id", getContext().getPackageName()));
            if (button != null) {
                padButtons.add(button);
                // Pad presses go through padDown and padUp, which apply the reverse-mode and
                // permission rules before the model hears about them.
                button.setPadButtonDelegate(new PadButton.PadButtonDelegate() {
                    @Override
                    public void onPadDown(PadButton button) {
                        padDown(button);
                    }

                    @Override
                    public void onPadUp(PadButton button) {
                        padUp(button);
                    }
                });
            }
        }
        // This runs after the loop so every found pad gets its name, icon, reverse flag and
        // indicator.
        updatePadsButtons();
        ///////////////////////////////////////////////////////////

        /////////////////////////////oneshots//////////////////////////
        this.oneshotsButtons = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            @SuppressLint("DiscouragedApi")
            Button button = view.findViewById(getResources().getIdentifier("oneshot_btn_"+i, "id", getContext().getPackageName()));
            if (button != null) {
                oneshotsButtons.add(button);
                button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The index is looked up on each touch, so it always matches the list
                        // order built above.
                        int index = oneshotsButtons.indexOf(v);
                        // Down plays the one-shot and dims the button to 60%. Up or cancel stops
                        // it and restores full opacity, so a slide-off still releases the sound.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            audioModel.playOneshotWithNum(index);
                            v.setAlpha(0.6f);
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                            audioModel.stopOneshotWithNum(index);
                            v.setAlpha(1.0f);
                        }
                        // Returning false leaves the event unconsumed for the button's own
                        // handling.
                        return false;
                    }
                });
            }
        }
        /////////////////////////////////////////////////////////

        ///////////////////////////controllers//////////////////////////////
        bpmController = view.findViewById(R.id.bpm_controller);
        // The controller starts from the model's current value so the screen matches the audio
        // state.
        bpmController.setValue(audioModel.getBpm());
        bpmController.setDelegate(new TopPanelController.TopPanelControllerDelegate() {

            @Override
            public void valueChanged(int value) {
                audioModel.setBpm(value);
            }

            @Override
            public String getStringValueForIntValue(int value) {
                return null;
            }

            @Override
            public void presetBtnPress() {

            }
        });

        transposeController = view.findViewById(R.id.transpose_controller);
        // The controller starts from the model's transpose value; later changes are written
        // straight back through setTrans.
        transposeController.setValue(audioModel.getTrans());
        transposeController.setDelegate(new TopPanelController.TopPanelControllerDelegate() {

            @Override
            public void valueChanged(int value) {
                audioModel.setTrans(value);
            }

            @Override
            public String getStringValueForIntValue(int value) {
                return null;
            }

            @Override
            public void presetBtnPress() {

            }
        });

        presetController = view.findViewById(R.id.preset_controller);
        presetController.setMinValue(0);
        // The range covers every preset index, so 8 presets give 0 to 7.
        presetController.setMaxValue(audioModel.presetManager.getPresets().size() - 1);
        presetController.setValue(audioModel.presetManager.getChosePresetNum());
        presetController.setDelegate(new TopPanelController.TopPanelControllerDelegate() {

            @Override
            public void valueChanged(int value) {
                // The new value is not applied here; moving the controller only asks the inherited
                // delegate to open menu 0.
                if (delegate != null) {
                    delegate.setMenuWithNum(0);
                }
            }

            @Override
            public String getStringValueForIntValue(int value) {
                // The displayed text is the preset name at that index, which stays in range
                // because of the min and max set above.
                return audioModel.presetManager.getPresets().get(value).name;
            }

            @Override
            public void presetBtnPress() {
                if (delegate != null) {
                    delegate.setMenuWithNum(0);
                }
            }
        });
        ////////////////////////////////////////////////////////////

        setBottomPanelPosition(-1);

        // Slider changes go straight to the model, with num selecting the volume line or EQ band.
        eqView.setDelegate(new EQView.EQViewDelegate() {

            @Override
            public void volumeValueChanged(float value, int num) {
                audioModel.setVolumeForLine(value, num);
            }

            @Override
            public void eqValueChanged(float value, int num) {
                audioModel.setGainForBand(value, num);
            }
        });

        // Without this the FX view would have no effect manager to read from or change.
        fxView.effectManager = audioModel.effectManager;

        // set record button
        if (this.recordingBtn != null) {
            // Taps go through recordButton, which checks storage permission before toggling
            // recording.
            this.recordingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordButton();
                }
            });
        }
    }

    @Override
    protected void openDrawer() {
        super.openDrawer();
    }

    ////////////////////////system//////////////////////////////
    @Override
    public void onResume() {
        // Refreshes the preset badge, user-pad indicators and FX panel each time the fragment
        // comes back into view, including after SoundsActivity or the shop closes.
        super.onResume();

        presetController.setBadgeCount(audioModel.presetManager.countOfNewPreset());
        updateUserLoopsPads();
        fxView.updateAll();
    }

    @Override
    public void onDestroy() {
        // Clearing the delegates stops the shared model from calling into this fragment after it
        // is destroyed.
        super.onDestroy();
        audioModel.setPadsDelegate(null);
        audioModel.setEffectsDelegate(null);
        audioModel.setRecordingDelegate(null);
    }
    /////////////////////////////////////////////////////////////

    //////////////////////////autoload//////////////////////////////
    // set pad names and icons
    private void updatePadsButtons() {
        // Any exception ends the loop early and also skips updateUserLoopsPads; it is caught and
        // discarded.
        try {
            for (int i = 0; i < padButtons.size(); i ++) {
                PadButton button = padButtons.get(i);
                // The icon name is the lowercased pad name with spaces turned into underscores, so
                // "SD Card" looks for drawable sd_card. getIdentifier returns 0 when no such
                // drawable exists.
                String pName = audioModel.presetManager.getNameOfPad(i).toLowerCase();
                button.setName(pName);

                String iconName = pName.replace(" ", "_");
                @SuppressLint("DiscouragedApi")
                int imageResId = getResources().getIdentifier(iconName, "drawable", Objects.requireNonNull(getContext()).getPackageName());
                button.setIconImage(imageResId);

                button.setIsReverse(audioModel.getIsReverse(i));
                // Scale starts at 0 until the model reports playback through updatePadWithScale.
                button.setScale(0);
            }
            updateUserLoopsPads();
        } catch (Exception e) {
        }

    }

    /**
     * Only pads named exactly "SD Card" or "mic" show an indicator; this check is case-sensitive
     * and uses the model's unlowered name.
     */
    private void updateUserLoopsPads() {
        for (int i = 0; i < padButtons.size(); i ++) {
            PadButton button = padButtons.get(i);
            String name = audioModel.presetManager.getNameOfPad(i);
            if (name.contentEquals("SD Card") || name.contentEquals("mic")) {
                button.setIndicatorHidden(false);
                // The pad whose number equals numOfMicRecording is shown as recording, and its
                // indicator and long-press listener are left as they were.
                boolean isRecording = audioModel.numOfMicRecording == i;
                button.setIsRecording(isRecording);
                if (!isRecording) {
                    // A pad with a user sound loaded gets the on indicator and a long press that
                    // deletes it; otherwise the listener is removed so a long press does nothing.
                    if (audioModel.presetManager.isSDSoundWithNum(i)) {
                        button.setIndicatorImage(R.drawable.user_pad_indicator_on);

                        // set `delete` by long press for user pad
                        button.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Vibrates for 500 ms, using VibrationEffect from API 26 and the
                                // older duration-only call below that.
                                Vibrator vibrator = (Vibrator) Objects.requireNonNull(getContext()).getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibrator != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        vibrator.vibrate(500);
                                    }
                                }
                                // Returning false means the long press is not consumed.
                                deleteUserPad((PadButton)v);
                                return false;
                            }
                        });
                    } else {
                        button.setOnLongClickListener(null);
                        button.setIndicatorImage(R.drawable.user_pad_indicator_off);
                    }
                }
            } else {
                button.setIndicatorHidden(true);
            }
        }
    }

    // MARK: - pad actions

    public void padDown(PadButton sender) {
        // The pad number is the sender's position in padButtons, which is the same number the
        // model uses.
        int padNumber = padButtons.indexOf(sender);
        String padName = audioModel.presetManager.getNameOfPad(padNumber);
        // In reverse mode (1), a press toggles reverse on the pad instead of playing it. A pad
        // named "Fx" or "fx" is the exception and still plays.
        if (bottomPanelPosition == 1 && !(padName.equals("Fx") || padName.contentEquals("fx"))) {
            audioModel.changeReverse(padNumber);
        } else {
            // Mic pads need audio recording plus storage, and SD Card pads need storage only. The
            // sizes of these arrays, 3 and 2, are checked again in onRequestPermissionsResult.
            String[] micPermissionsArray = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            String[] permissionsArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // When permissions are missing, the press is not sent to the model. The pad number is
            // stored and the press is replayed only if the request is granted.
            if (padName.contentEquals("mic") && !ResourceData.hasPermissions(getContext(), micPermissionsArray)) {
                this.micRequestPadNum = padNumber;
                requestPermissions(micPermissionsArray, MIC_REQUEST);
            } else if (padName.contentEquals("SD Card") && !ResourceData.hasPermissions(getContext(), permissionsArray)) {
                this.sdCardRequestPadNum = padNumber;
                requestPermissions(permissionsArray, SD_CARD_REQUEST);
            } else {
                audioModel.pressOnPad(padButtons.indexOf(sender));
            }
        }
    }

    public void padUp(PadButton sender) {
        int padNumber = padButtons.indexOf(sender);
        String padName = audioModel.presetManager.getNameOfPad(padNumber);
        // This mirrors padDown's reverse-mode check, so in mode 1 no release is sent except for
        // the Fx pad.
        if (bottomPanelPosition != 1|| padName.equals("Fx") || padName.contentEquals("fx")) {
            audioModel.unpressOnPad(padButtons.indexOf(sender));
        }
    }

    private void deleteUserPad(PadButton button) {
        // After the model deletes the pad's sound, the indicators are refreshed so the pad shows
        // off and loses its delete long press.
        int pNum = padButtons.indexOf(button);
        audioModel.deleteUserPadWithNum(pNum);
        updateUserLoopsPads();
    }

    // MARK: - shop action
    private void openShopWithProductId(String productId) {

        // A null product id, with a sale running and the pro pack not bought, opens the special
        // offer screen. Every other case opens the shop, passing productId only when one is given.
        if (productId == null && DataSource.getInstance().isSaleInApp &&
            !DataSource.getInstance().isProPackPurchased()
        ) {
            startActivity(new Intent(getContext(), SpecialRemoveAdsActivity.class));
        } else {
            Intent intent = new Intent(getContext(), ShopActivity.class);
            if (productId != null)
                intent.putExtra("productId", productId);
            startActivity(intent);
        }
    }

    // MARK: - pads delegate
    @Override
    public void updatePadWithScale(int pNum, float scale) {
        // Pad numbers beyond the pads found in the layout are ignored.
        if (padButtons.size() > pNum) {
            PadButton padButton = padButtons.get(pNum);
            padButton.setScale(scale);
        }
    }

    @Override
    public void padReverseChanged(int pNum) {
        PadButton padButton = padButtons.get(pNum);
        // The reverse flag is read back from the model rather than toggled locally, so the view
        // always shows the model's state.
        padButton.setIsReverse(audioModel.getIsReverse(pNum));
    }

    @Override
    public void updatePadsIcons() {
        updatePadsButtons();
    }

    @Override
    public void openSDWithNum(int pNum) {
        // SoundsActivity receives the pad number under the "pad" extra so it can load a sound for
        // that pad.
        Intent i = new Intent(getContext(), SoundsActivity.class);
        i.putExtra("pad", pNum);
        startActivity(i);
    }

    @Override
    public void startMicRecording(int pNum) {
        // Recording start and stop both repaint the user-pad indicators, since numOfMicRecording
        // decides which pad shows as recording.
        updateUserLoopsPads();
    }

    @Override
    public void stopMicRecording(int pNum) {
        updateUserLoopsPads();
    }

    // fx delegate
    @Override
    public void updateMetering(float valueTop, float valueBottom) {

        // Metering updates that arrive while any light view is unset are dropped.
        if (lightsTop == null || lightsBottom == null || lightsTopBack == null || lightsBottomBack == null)
            return;

        // Input values are doubled, so a value of 0.5 gives mask scale 1, the same as the fully
        // shown back images.
        lightsTop.setMaskScale(valueTop * 2);
        lightsBottom.setMaskScale(valueBottom * 2);
        lightsTopBack.setMaskScale(1);
        lightsBottomBack.setMaskScale(1);
    }

    // MARK: - set bottom panel modes

    public void setBottomPanelPosition(int bottomPanelPosition) {
        // Choosing the active mode again toggles it off. For example, with EQ (2) showing,
        // pressing EQ again sets -1 and shows the plain pads.
        if (this.bottomPanelPosition == bottomPanelPosition) {
            this.bottomPanelPosition = -1;
        } else {
            this.bottomPanelPosition = bottomPanelPosition;
        }

        // Only mode 0 hides the pad panel. It uses INVISIBLE there, which keeps its layout space,
        // while the other panels use GONE.
        switch (this.bottomPanelPosition) {
            case -1:
                padPanel.setVisibility(View.VISIBLE);
                oneshotPanel.setVisibility(View.GONE);
                eqView.setVisibility(View.GONE);
                fxView.setVisibility(View.GONE);
                break;
            case 0:
                padPanel.setVisibility(View.INVISIBLE);
                oneshotPanel.setVisibility(View.VISIBLE);
                eqView.setVisibility(View.GONE);
                fxView.setVisibility(View.GONE);
                // show oneshots
                break;
            case 1:
                padPanel.setVisibility(View.VISIBLE);
                oneshotPanel.setVisibility(View.GONE);
                eqView.setVisibility(View.GONE);
                fxView.setVisibility(View.GONE);
                //reverse
                break;
            case 2:
                padPanel.setVisibility(View.VISIBLE);
                oneshotPanel.setVisibility(View.GONE);
                eqView.setVisibility(View.VISIBLE);
                fxView.setVisibility(View.GONE);
                // eq
                break;
            case 3:
                padPanel.setVisibility(View.VISIBLE);
                oneshotPanel.setVisibility(View.GONE);
                eqView.setVisibility(View.GONE);
                fxView.setVisibility(View.VISIBLE);
                // fx
                break;
            // Any other value leaves panel visibility unchanged.
            default:
                break;
        }

        // Each mode button gets drawable icon_N_on when N is the active mode and icon_N_off
        // otherwise, so mode -1 turns every icon off.
        for (int i = 0; i < 4; i++) {
            String btnName = "bottom_btn_" + i;
            String iconName = "icon_" + i + "_";
            if (this.bottomPanelPosition == i) {
                iconName += "on";
            } else {
                iconName += "off";
            }
            @SuppressLint("DiscouragedApi")
            int btnResId = getResources().getIdentifier(btnName, "id", Objects.requireNonNull(getContext()).getPackageName());
            @SuppressLint("DiscouragedApi")
            int imgResId = getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());
            ImageButton button = Objects.requireNonNull(getView()).findViewById(btnResId);
            button.setImageResource(imgResId);
        }
    }

    @Override
    public void updateEqValues() {
        // Copies the model's three band gains into the EQ sliders.
        for (int i = 0; i < 3; i++) {
            float gain = audioModel.getGainForBand(i);
            eqView.setEqValueForBand(gain, i);
        }
    }

    @Override
    public void updateVolumesValues() {
        // Copies the model's five line volumes into the volume sliders.
        for (int i = 0; i < 5; i++) {
            float volume = audioModel.getVolumeForLine(i);
            eqView.setVolumeValueForLine(volume, i);
        }
    }

    // MARK: - OnClickListener

    View.OnTouchListener autoplayButton = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Returning false below leaves the touch unconsumed after autoplay starts.
                audioModel.autoplay();
            }
            return false;
        }
    };

    View.OnClickListener resetButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resets pads and effects in the model and sets both top controllers to 100. A running
            // recording is stopped by toggling record, and an ad is then shown.
            audioModel.resetPads();
            transposeController.setValue(100);
            bpmController.setValue(100);
            audioModel.resetEffects();
            if (audioModel.isRecording()) {
                audioModel.record();
            }
            DataSource.getInstance().adsClass.showAds(getContext());
        }
    };

    View.OnClickListener shopButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openShopWithProductId(null);
        }
    };

    View.OnClickListener bottomPanelButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An ad is shown after any tap on a mode button, whether or not the id matches a case.
            switch (v.getId()) {
                case R.id.bottom_btn_0:
                    setBottomPanelPosition(0);
                    break;
                case R.id.bottom_btn_1:
                    setBottomPanelPosition(1);
                    break;
                case R.id.bottom_btn_2:
                    setBottomPanelPosition(2);
                    break;
                case R.id.bottom_btn_3:
                    setBottomPanelPosition(3);
                    break;
                default:
                    break;
            }
            DataSource.getInstance().adsClass.showAds(getContext());
        }
    };

    ///////////////////////////////////////record//////////////////////////////////////

    private void recordButton() {
        // Recording needs both storage permissions, matching the length 2 checked under
        // RECORD_REQUEST.
        String[] permissionsArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        if (!ResourceData.hasPermissions(getContext(), permissionsArray)) {
            requestPermissions(permissionsArray, RECORD_REQUEST);
        } else {
            audioModel.record();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied permission clears the flag. An empty result array leaves it true, which is
        // why each case also checks the expected length.
        boolean granted = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                granted = false;
            }
        }

        switch (requestCode) {
            case RECORD_REQUEST:
                // The length must match the array that was requested: 2 for record and SD Card, 3
                // for mic. Otherwise the permission alert is shown.
                if (grantResults.length == 2 && granted) {
                    audioModel.record();
                } else {
                    //permission denied
                    ResourceData.showSimpleAlert(getContext(), "", getString(R.string.permission));
                }
                break;
            case MIC_REQUEST:
                if (grantResults.length == 3 && granted) {
                    // The pad number stored in padDown is pressed now that the mic permissions are
                    // granted.
                    audioModel.pressOnPad(micRequestPadNum);
                } else {
                    //permission denied
                    ResourceData.showSimpleAlert(getContext(), "", getString(R.string.permission));
                }
                break;
            case SD_CARD_REQUEST:
                if (grantResults.length == 2 && granted) {
                    audioModel.pressOnPad(sdCardRequestPadNum);
                } else {
                    //permission denied
                    ResourceData.showSimpleAlert(getContext(), "", getString(R.string.permission));
                }
                break;
            default:
                break;
        }
    }

    ////////////////////////////////////recording delegate///////////////////////////////
    @Override
    public void recordingStateChange() {
        // While recording, the label comes from recordingTime; when recording stops, it goes back
        // to the rec string.
        if (audioModel.isRecording()) {
            recordingBtn.setBackgroundResource(R.drawable.record_btn_back_on);
            recordingBtn.setTextColor(ResourceData.getColor(getContext(), R.color.record_btn_border));
        } else {
            recordingBtn.setBackgroundResource(R.drawable.record_btn_back_off);
            recordingBtn.setText(R.string.rec);
            recordingBtn.setTextColor(ResourceData.getColor(getContext(), R.color.white_color));
        }
    }

    @Override
    public void recordingTime(float time) {
        // The model reports elapsed time, which is formatted and shown as the button label.
        recordingBtn.setText(ResourceData.timeString(time));
    }

    @Override
    public void showMemoryWarning() {
        // The memory warning alert is shown with no title.
        ResourceData.showSimpleAlert(getContext(),  null, getString(R.string.memory_warning_description));
    }

}
