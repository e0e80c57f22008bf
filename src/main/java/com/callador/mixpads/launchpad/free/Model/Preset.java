/*
 * Built from one JSON object of the preset list: name, folder and pads are required, and the other
 * fields default to false, an empty string or 0. Sound files are found by index under the download
 * folder, and isDownload checks for them. download fetches <folder>.zip from the configured base
 * URL through a DownloadFile that the preset holds until removeDownload. Purchase state comes from
 * DataSource, and both the reward flag and the user's pad files are keyed by folder.
 */
package com.callador.mixpads.launchpad.free.Model;

import android.content.Context;
import android.content.SharedPreferences;

import com.callador.mixpads.launchpad.free.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * One preset of presets.json. A preloaded preset plays raw resources, the others play the files
 * unpacked into <filesDir>/presets/<folder>.
 */
public class Preset {

    public static final int ONESHOTS_COUNT = 12;

    public String name;
    public String folder;
    public boolean isPreload;
    public boolean isNew;
    public String inAppKey;
    public float startTime;
    public float endTime;
    /**
     * Pad names, one for each of the 30 pads.
     */
    public ArrayList<String> pads;

    private boolean reward;
    private Context context;
    private DownloadFile downloadFile;
    private DownloadFile.DownloadFileDelegate downloadFileDelegate;

    public Preset(JSONObject json, Context context) throws JSONException {
        // The application context is kept when there is one, since isReward and setReward read
        // preferences through it after construction.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        name = json.getString("name");
        folder = json.getString("folder");
        isPreload = json.optBoolean("preload", false);
        isNew = json.optBoolean("new", false);
        // A missing key gives the empty string, which isOpen treats as free.
        inAppKey = json.optString("inAppKey", "");
        reward = json.optBoolean("reward", false);
        startTime = (float) json.optDouble("startTime", 0);
        endTime = (float) json.optDouble("endTime", 0);
        pads = new ArrayList<>();
        JSONArray padsArray = json.getJSONArray("pads");
        for (int i = 0; i < padsArray.length(); i++) {
            pads.add(padsArray.getString(i));
        }
    }

    /**
     * Exact, case-sensitive match: only "mic" and "SD Card" are user pads, which play the user's
     * file instead of a preset sound.
     */
    public static boolean isUserPadName(String padName) {
        return padName.contentEquals("mic") || padName.contentEquals("SD Card");
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The data's flag until setReward stores a value for this preset.
     */
    public boolean isReward() {
        // Keyed by folder, so folder "rock" reads reward_rock, and presets sharing a folder share
        // the flag.
        return preferences().getBoolean("reward_" + folder, reward);
    }

    public void setReward(boolean isReward) {
        preferences().edit().putBoolean("reward_" + folder, isReward).apply();
    }

    public boolean isOpen() {
        // Free when there is no product id; otherwise its own purchase or the pro pack opens it.
        if (inAppKey == null || inAppKey.isEmpty()) return true;
        DataSource dataSource = DataSource.getInstance();
        return Boolean.TRUE.equals(dataSource.store.isPurchaseBought(inAppKey)) || dataSource.isProPackPurchased();
    }

    public File getDownloadFolder(Context context) {
        // <filesDir>/presets/<folder>, the same folder that download hands to DownloadFile for
        // unpacking.
        return new File(new File(context.getFilesDir(), "presets"), folder);
    }

    public File getPadFile(Context context, int num) {
        return new File(getDownloadFolder(context), "pad_" + num + ".wav");
    }

    public File getOneshotFile(Context context, int num) {
        return new File(getDownloadFolder(context), "shot_" + num + ".wav");
    }

    /**
     * A downloaded preset needs the sound of every pad that is not a user pad and every one-shot.
     */
    public boolean isDownload(Context context) {
        // Preloaded presets play resources and never need files.
        if (isPreload) return true;
        // Pad i must exist as pad_i.wav, so e.g. 30 pads with 2 user pads need 28 pad files plus
        // the 12 one-shots.
        for (int i = 0; i < pads.size(); i++) {
            if (!isUserPadName(pads.get(i)) && !getPadFile(context, i).isFile()) return false;
        }
        for (int i = 0; i < ONESHOTS_COUNT; i++) {
            if (!getOneshotFile(context, i).isFile()) return false;
        }
        return true;
    }

    /**
     * Does nothing while a download of this preset is still held (see removeDownload).
     */
    public void download(Context context) {
        if (downloadFile != null) return;
        // A presetsUrl in preferences overrides the built-in base URL, and a trailing slash is
        // added if missing: base "b" and folder "rock" give "b/rock.zip".
        String baseUrl = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("presetsUrl", null);
        if (baseUrl == null || baseUrl.isEmpty()) baseUrl = context.getString(R.string.presets_url);
        if (!baseUrl.endsWith("/")) baseUrl += "/";
        // The delegate set earlier through setDownloadFileDelegate is passed in, so a screen can
        // subscribe before the download starts.
        downloadFile = new DownloadFile(baseUrl + folder + ".zip", getDownloadFolder(context), downloadFileDelegate);
        downloadFile.start();
    }

    public void cancelDownload() {
        // The DownloadFile reports "Cancel" through its delegate, while the preset keeps holding
        // it.
        if (downloadFile != null) downloadFile.cancel();
    }

    /**
     * Forgets the finished or failed download so a new one can start. Files on disk stay.
     */
    public void removeDownload() {
        downloadFile = null;
    }

    public void setDownloadFileDelegate(DownloadFile.DownloadFileDelegate delegate) {
        downloadFileDelegate = delegate;
        // Forwarded to a running download so its remaining callbacks reach the new delegate.
        if (downloadFile != null) downloadFile.setDelegate(delegate);
    }

    public String getPathToSdAudioFile(Context context, String ext, int num) {
        File dir = new File(context.getFilesDir(), "user");
        if (!dir.isDirectory()) dir.mkdirs();
        // Creates <filesDir>/user if needed: folder "rock", pad 5 and ".mp3" give user/rock_5.mp3.
        return new File(dir, folder + "_" + num + ext).getAbsolutePath();
    }
}
