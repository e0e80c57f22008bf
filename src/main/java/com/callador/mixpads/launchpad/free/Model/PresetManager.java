/*
 * Loads the whole preset list once from the assets and fails with IllegalStateException if the
 * file can't be read or parsed. The chosen index is kept both in memory and in app_preferences,
 * and it only changes to a preset that is downloaded. The path getters turn the chosen preset plus
 * a pad or one-shot index into what the player loads. saveSdSound copies a user file into the
 * per-pad slot where getUserSoundPath later finds it.
 */
package com.callador.mixpads.launchpad.free.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the presets from <assetsFolder>/presets.json and keeps the chosen one. Pad sounds are
 * raw resource names for the preloaded preset and file paths otherwise; mic and SD Card pads
 * always play the user's file.
 */
public class PresetManager {

    private ArrayList<Preset> presets;
    private int chosePresetNum;
    private Context context;
    private SharedPreferences sharedPreferences;

    public PresetManager(String assetsFolder, AssetManager assetManager, Context context) {
        this.context = context;
        presets = new ArrayList<>();
        try {
            InputStream input = assetManager.open(assetsFolder + "/presets.json");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                copy(input, bytes);
            } finally {
                input.close();
            }
            JSONArray array = new JSONArray(bytes.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                presets.add(new Preset(array.getJSONObject(i), context));
            }
        } catch (IOException | JSONException e) {
            // A missing or broken list stops construction instead of leaving an empty list, on
            // which getChosePreset would throw.
            throw new IllegalStateException("Can't read " + assetsFolder + "/presets.json", e);
        }

        // A stored preset that is gone or no longer downloaded falls back to the preloaded one.
        sharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        chosePresetNum = sharedPreferences.getInt("chosePresetNum", 0);
        // The range check comes first, so get is only called with a valid index.
        if (chosePresetNum < 0 || chosePresetNum >= presets.size() || !presets.get(chosePresetNum).isDownload(context)) {
            chosePresetNum = 0;
        }
    }

    public ArrayList<Preset> getPresets() {
        return presets;
    }

    public Preset getChosePreset() {
        return presets.get(chosePresetNum);
    }

    public int getChosePresetNum() {
        return chosePresetNum;
    }

    public boolean setChosePresetNum(int num) {
        // A rejected choice leaves both the current preset and the stored value unchanged.
        if (num < 0 || num >= presets.size() || !presets.get(num).isDownload(context)) return false;
        chosePresetNum = num;
        sharedPreferences.edit().putInt("chosePresetNum", num).apply();
        return true;
    }

    public Map<String, Integer> getAllPadsType() {
        // Keys are pad names in pad order. Duplicate names keep one entry at the first position,
        // so the map can be shorter than the pad list. Every value is -1.
        Map<String, Integer> padsType = new LinkedHashMap<>();
        for (String padName : getChosePreset().pads) {
            padsType.put(padName, -1);
        }
        return padsType;
    }

    public String getNameOfPad(int num) {
        return getChosePreset().pads.get(num);
    }

    public String getPathToAudioFileOfPad(int num) {
        Preset preset = getChosePreset();
        // User pads are checked before isPreload, so mic and SD Card pads use the user's file in
        // the preloaded preset too.
        if (Preset.isUserPadName(getNameOfPad(num))) return getUserSoundPath(num);
        // A resource name: folder "rock" and pad 3 give "rock_pad_3".
        if (preset.isPreload) return preset.folder + "_pad_" + num;
        return preset.getPadFile(context, num).getAbsolutePath();
    }

    public String getPathToOneshot(int num) {
        Preset preset = getChosePreset();
        if (preset.isPreload) return preset.folder + "_shot_" + num;
        return preset.getOneshotFile(context, num).getAbsolutePath();
    }

    /**
     * The user's file of the pad in any supported format, or the ".wav" path when there is none.
     */
    private String getUserSoundPath(int num) {
        Preset preset = getChosePreset();
        // Formats are tried in getSupportedFormats order, so when both rock_5.mp3 and rock_5.wav
        // exist, the .mp3 wins.
        for (String ext : ResourceData.getSupportedFormats()) {
            String path = preset.getPathToSdAudioFile(context, ext, num);
            if (new File(path).isFile()) return path;
        }
        return preset.getPathToSdAudioFile(context, ".wav", num);
    }

    public boolean isSDSoundWithNum(int num) {
        // When no file exists, the fallback .wav path doesn't exist either, so the result is
        // false.
        return new File(getUserSoundPath(num)).isFile();
    }

    /**
     * Copies the file into the pad's user sound with the source's extension and removes the copies
     * in other formats. The old sound stays when the copy fails.
     */
    public boolean saveSdSound(String path, int num) {
        if (path == null) return false;
        File source = new File(path);
        String ext = null;
        // Matched case-insensitively on the name's ending, so "Beat.MP3" gives ".mp3". A name with
        // no supported ending is refused.
        for (String format : ResourceData.getSupportedFormats()) {
            if (source.getName().toLowerCase().endsWith(format)) ext = format;
        }
        if (ext == null || !source.isFile() || !source.canRead()) return false;

        Preset preset = getChosePreset();
        File target = new File(preset.getPathToSdAudioFile(context, ext, num));
        // The copy goes to a .tmp file first, so a failed copy never touches the existing sound.
        File temp = new File(target.getPath() + ".tmp");
        try {
            InputStream input = new FileInputStream(source);
            try {
                OutputStream output = new FileOutputStream(temp);
                try {
                    copy(input, output);
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
        } catch (IOException e) {
            temp.delete();
            return false;
        }

        // Other formats are removed only after the copy has succeeded, so getUserSoundPath can't
        // pick a stale file in another format.
        for (String format : ResourceData.getSupportedFormats()) {
            if (!format.equals(ext)) new File(preset.getPathToSdAudioFile(context, format, num)).delete();
        }
        // The old file of the same format is removed before the rename puts the new one in its
        // place.
        target.delete();
        if (!temp.renameTo(target)) {
            temp.delete();
            return false;
        }
        return true;
    }

    public int countOfNewPreset() {
        int count = 0;
        for (Preset preset : presets) {
            // Preloaded presets never count, since isDownload is always true for them.
            if (preset.isNew && !preset.isDownload(context)) count++;
        }
        return count;
    }

    /**
     * Closes neither stream; both callers close them in their own finally blocks.
     */
    private static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) output.write(buffer, 0, count);
    }
}
