/*
 * Keeps one process-wide audio state for a pad sampler: a native engine with ten tempo-synced loop
 * players, twelve unsynced one-shot players, a three-band EQ and the effects added by
 * EffectManager. Pads 0–29 belong to named groups from the PresetManager, and playingPadMap
 * records for each group which pad number is sounding, or -1. A group's player is found from the
 * group's position in that map's key order, so the key set must stay fixed between preset changes.
 * Pressing a pad loads or stops its group's player, records from the mic, or asks the UI for a
 * file. Two handler loops push metering, pad progress and master-recording time to the delegates.
 */
package com.callador.mixpads.launchpad.free.Model;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.callador.mixpads.launchpad.free.App;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.roman.superpoweredengine.MADEffects.MAD3BandEQEffect;
import ru.roman.superpoweredengine.MADEngine;
import ru.roman.superpoweredengine.MADPlayer;

public class AudioModel {

    private MADEngine engine;
    /**
     * Loop players, one per pad group; index i serves the i-th key of playingPadMap's key set.
     */
    private ArrayList<MADPlayer> players;
    /**
     * One-shot players addressed directly by one-shot number; time sync is turned off for them in
     * the constructor.
     */
    private ArrayList<MADPlayer> oneshots;
    /**
     * Reverse flag per pad number 0–29, applied to a player whenever that pad is loaded.
     */
    private ArrayList<Boolean> isReverse;
    /**
     * Group name to the pad number currently sounding in that group, or -1 when the group is
     * silent.
     */
    public Map<String, Integer> playingPadMap;
    /**
     * Index into players of the engine's sync master, or -1 when there is none.
     */
    private int masterPlayer;
    public PresetManager presetManager;

    public SimplePlayer simplePlayer;

    public interface PadsDelegate {
        void updatePadsIcons();
        void padReverseChanged(int num);
        void updatePadWithScale(int numPad, float progress);
        void updateMetering(float mainOut, float cueOut);
        void openSDWithNum (int num);
        void startMicRecording (int num);
        void stopMicRecording (int num);
    }

    public interface EffectsDelegate {
        void updateEqValues();
        void updateVolumesValues();
    }

    public interface RecordingDelegate {
        void recordingStateChange ();
        void recordingTime (float time);
        void showMemoryWarning ();
    }

    public interface RecordingStopDelegate {
        void recordingStop ();
    }

    /**
     * Created on the thread that builds the singleton, so the timer callbacks run on that thread's
     * looper.
     */
    Handler padsHandler;
    private static int padsTimerTime = 40;
    /**
     * Reposts itself first, so the 40 ms loop keeps running even when no delegate is set and the
     * method returns early.
     */
    private Runnable padsTimer = new Runnable() {
        @Override
        public void run() {
            padsHandler.postDelayed(padsTimer, padsTimerTime);

            // Exit from looping mixpads sample
            for (MADPlayer oneshot : oneshots) {
                if (oneshot.isLooping()) {
                    oneshot.exitLoop(false);
                }
            }

            if (padsDelegate == null) return;
            padsDelegate.updateMetering(engine.getMeteringFromChannel(0),engine.getMeteringFromChannel(1));
            // Only the value of each key is read here, and each active pad's progress is sent as a
            // fraction of its player's position.
            for (String key: playingPadMap.keySet()) {
                int num = playingPadMap.get(key);
                if (num >= 0) {
                    MADPlayer player = getPlayerForPad(key);
                    padsDelegate.updatePadWithScale(num, (float) player.getPositionPercent());
                }
            }
        }
    };

    float[] volumes;
    private static int recordingTimerTime = 100;
    private MAD3BandEQEffect eq;
    public EffectManager effectManager;
    private static final AudioModel ourInstance = new AudioModel();
    private PadsDelegate padsDelegate;
    private EffectsDelegate effectsDelegate;
    private RecordingDelegate recordingDelegate;
    private RecordingStopDelegate recordingStopDelegate;
    private int bpm;
    private int trans;
    private boolean isPadsPaused;
    private MediaRecorder mRecorder;
    /**
     * Pad number currently recording from the microphone, or -1 when no mic recording is running.
     */
    public int numOfMicRecording;
    private AssetManager assetManager;
    private Context context;
    private Handler recordingHandler;
    /**
     * Repeats every 100 ms while more than 40 MB of external storage is free; below that it ends
     * the master recording and shows the warning. It starts at 50 MB in record(), so there is a
     * margin before this stop triggers.
     */
    private Runnable recordingRunnable = new Runnable() {
        @Override
        public void run() {
            long megabytesAvailable = MemoryStorage.getAvailableExternalMemorySize();
            if (megabytesAvailable > 40) {
                if (recordingHandler == null) recordingHandler = new Handler();
                recordingHandler.postDelayed(recordingRunnable, recordingTimerTime);
                if (recordingDelegate != null)
                    recordingDelegate.recordingTime(engine.getRecordingTime());
            }
            else {
                stopRecordingTimer();
                engine.stopRecord();
                recordingPath = null;
                if (recordingDelegate != null) {
                    recordingDelegate.recordingStateChange();
                    recordingDelegate.showMemoryWarning();
                }

            }
        }
    };

    public static AudioModel getInstance() {
        return ourInstance;
    }

    public String recordingPath;

    /**
     * Order matters here: resetEffects runs before createPresetManager, so setVolumeForLine sees a
     * null presetManager and only stores the volumes.
     */
    private AudioModel() {
        engine = new MADEngine();
        players = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            MADPlayer player = new MADPlayer();
            engine.addPlayer(player);
            players.add(player);
        }

        oneshots = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            MADPlayer player = new MADPlayer();
            player.setIsTimeSync(false);
            engine.addPlayer(player);
            oneshots.add(player);
        }

        isReverse = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            isReverse.add(false);
        }

        playingPadMap = new HashMap<>();
        masterPlayer = -1;
        padsHandler = new Handler();
        // Calling run() once starts the self-reposting pad timer; at this point no delegate is set
        // and the map is empty.
        padsTimer.run();
        // 100 means tempo 1.0 and no pitch shift (see setBpm and setTrans).
        setBpm(100);
        setTrans(100);

        eq = new MAD3BandEQEffect();
        eq.setEnabled(true);
        engine.addEffect(eq);

        effectManager = new EffectManager();
        effectManager.addEffectsToEngine(engine);

        isPadsPaused = false;

        volumes = new float[5];
        for (int i = 0; i < volumes.length; i++) {
            volumes[i] = 1;
        }


        resetEffects();

        numOfMicRecording = -1;

        createPresetManager(App.getAppContext().getAssets(), App.getAppContext());
    }

    public boolean isPresetManager() {
        return presetManager != null;
    }

    /**
     * Builds the PresetManager only once and then fills the playing map from it.
     */
    private void createPresetManager(AssetManager assetManager, Context context) {
        this.assetManager = assetManager;
        this.context = context;

        if (presetManager == null) {
            presetManager = new PresetManager("presets", this.assetManager, this.context);
            updatePlayingPadsMap();
        }
    }

    /**
     * Rebuilds playingPadMap from the chosen preset's groups while remembering which pad numbers
     * were playing. It then presses those same pad numbers again, so playback moves to the
     * matching pads of the new preset. Fx pads are left out, and mic or SD Card pads are pressed
     * only when a user sound exists at that number.
     */
    private void updatePlayingPadsMap() {
        Map<String, Integer> tempPlayingPadMap = new HashMap<>(playingPadMap);
        playingPadMap.clear();
        playingPadMap.putAll(presetManager.getAllPadsType());
        Preset preset = presetManager.getChosePreset();
        // Every loop player takes the preset's start and end time.
        for (int i = 0; i < players.size(); i++) {
            players.get(i).setTime(preset.startTime, preset.endTime);
        }

        for (String key: playingPadMap.keySet()) {
            MADPlayer player = getPlayerForPad(key);
            // Fx, mic and SD Card groups play free, without tempo sync; every other group follows
            // the master.
            if (key.contentEquals("Fx") || key.contentEquals("fx") || key.contentEquals("mic") || key.contentEquals("SD Card")) player.setIsTimeSync(false);
            else player.setIsTimeSync(true);
        }

        // Reverse flags are cleared on pads that now fall in an Fx group.
        for (int i = 0; i < isReverse.size(); i++) {
            if (isReverse.get(i)) {
                String key = presetManager.getNameOfPad(i);
                if (key.equals("Fx") || key.contentEquals("fx")) isReverse.set(i, false);

            }
        }

        for (String key: tempPlayingPadMap.keySet()) {
            Integer num = tempPlayingPadMap.get(key);
            if (num >= 0) {
                String name = presetManager.getNameOfPad(num);
                if (!name.contentEquals("Fx") && !name.contentEquals("fx")){
                    if (num >= 0) {
                        if (name.contentEquals("SD Card") || name.contentEquals("mic")) {
                            if (presetManager.isSDSoundWithNum(num)) pressOnPad(num);
                        }
                        else pressOnPad(num);
                    }
                }
            }
        }
    }

    /**
     * Routes a press by the pad's group. Mic pads play an existing take, start or stop a
     * recording, or stop another pad's recording before starting this one. SD Card pads play their
     * file or ask the delegate to open a file picker. Every other group toggles its loop.
     */
    public void pressOnPad(int num) {
        String name = presetManager.getNameOfPad(num);
        if (name.contentEquals("mic")) {
            if (numOfMicRecording < 0) { // Pressed on quick play
                if (presetManager.isSDSoundWithNum(num)) {
                    playStopUserPadWithNum(num);
                } else {
                    startStopUserRecordWithNum(num);
                }
            } else if (numOfMicRecording == num) { // Pressed on recording
                startStopUserRecordWithNum(num);
            } else { // Already recording on other pad
                if (presetManager.isSDSoundWithNum(num)) {
                    playStopUserPadWithNum(num);
                } else {
                    startStopUserRecordWithNum(numOfMicRecording);
                    startStopUserRecordWithNum(num);
                }
            }
        }
        else if (name.contentEquals("SD Card")) {
            if (presetManager.isSDSoundWithNum(num)) {
                playStopUserPadWithNum(num);
            } else {
                if (padsDelegate != null) padsDelegate.openSDWithNum(num);
            }
        }
        else {
            playStopPadWithNum(num);
        }
    }

    /**
     * Starts a microphone recording into the pad's user-sound path when none is running, otherwise
     * stops it. If prepare or start fails, the recorder is released and numOfMicRecording stays
     * -1, so the pad is not marked as recording.
     */
    private void startStopUserRecordWithNum(int num) {
        if (numOfMicRecording < 0) {
            String path = presetManager.getChosePreset().getPathToSdAudioFile(context, ".wav", num);

            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(path);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            mRecorder.setAudioSamplingRate(44100);
            mRecorder.setAudioEncodingBitRate(192000);
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e("LOG_TAG", "prepare() failed");
                mRecorder.reset();
                mRecorder.release();
                return;
            }
            try {
                mRecorder.start();
                numOfMicRecording = num;
                if (padsDelegate != null) padsDelegate.startMicRecording(num);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mRecorder.reset();
                mRecorder.release();
            }
        }

        else {
            try {
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
                numOfMicRecording = -1;
                if (padsDelegate != null) padsDelegate.stopMicRecording(num);
                playStopUserPadWithNum(num);
            } catch (Exception ex){
                String path = presetManager.getChosePreset().getPathToSdAudioFile(context, ".wav", num);
                new File(path).delete();
                mRecorder.reset();
                mRecorder.release();
                numOfMicRecording = -1;
                if (padsDelegate != null) padsDelegate.stopMicRecording(num);
            }
        }
    }

    /**
     * Only Fx pads act as momentary: releasing one stops its player and marks the group silent.
     */
    public void unpressOnPad(int num){
        String name = presetManager.getNameOfPad(num);
        if (name.contentEquals("Fx") || name.contentEquals("fx")) {
            MADPlayer player = getPlayerForPad(name);
            player.stopAndClear();
            changePlayingMap(name, -1);
        }
    }

    /**
     * Toggles a loop. Pressing the pad already playing in its group stops it; pressing another pad
     * of that group stops the current one and loads the new one on the same player. The name must
     * be a key of playingPadMap, because the Integer is unboxed and looked up by key position.
     */
    private void playStopPadWithNum(int num) {
        String name = presetManager.getNameOfPad(num);
        Integer lastNum = playingPadMap.get(name);
        MADPlayer player = getPlayerForPad(name);
        int playerNumber = players.indexOf(player);

        // Start a new loop
        if (lastNum != num) {

            // Stop playing in other pad
            if (lastNum != -1) {
                player.stopAndClear();
                if (playerNumber == masterPlayer) changeMasterPlayer(-1);
            }
            String fileName = presetManager.getPathToAudioFileOfPad(num);
            try {
                // Preloaded sounds are raw resources read straight from the package file by offset
                // and length; other presets load a plain file path.
                if (presetManager.getChosePreset().isPreload) {
                    // Load preload file
                    String PATH_TO_PACKAGE_RES = context.getPackageResourcePath();
                    int resourceNumber = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
                    AssetFileDescriptor afd = context.getResources().openRawResourceFd(resourceNumber);
                    player.load(PATH_TO_PACKAGE_RES, (int) afd.getStartOffset(), (int) afd.getLength());
                    afd.close();
                } else {
                    player.load(fileName, 0, 0);

                }

                int line = num % 5;

                player.setReverse(isReverse.get(num));
                // A non-Fx pad becomes sync master only if no master exists yet (see
                // changeMasterPlayer).
                if (!name.contentEquals("Fx") && !name.contentEquals("fx")) changeMasterPlayer(playerNumber);
                changePlayingMap(name, num);
                setVolumeForLine(volumes[line], line);
            } catch (IOException ignored) {}
        }

        // Stop loop
        else { // lastNum = num
            player.stopAndClear();
            if (playerNumber == masterPlayer) changeMasterPlayer(-1);
            changePlayingMap(name, -1);
        }
    }

    /**
     * Same toggle as playStopPadWithNum for mic and SD Card files, but always loaded from a file
     * path and never made the sync master.
     */
    private void playStopUserPadWithNum(int num) {
        String name = presetManager.getNameOfPad(num);
        Integer lastNum = playingPadMap.get(name);
        MADPlayer player = getPlayerForPad(name);
        // Start a new loop
        if (lastNum != num) {
            // Stop playing in other pad
            if (lastNum != -1) {
                player.stopAndClear();
            }
            String fileName = presetManager.getPathToAudioFileOfPad(num);
            player.load(fileName, 0, 0);
            int line = num % 5;

            player.setReverse(isReverse.get(num));
            changePlayingMap(name, num);
            setVolumeForLine(volumes[line], line);
        }

        // Stop loop
        else { // lastNum = num
            player.stopAndClear();
            changePlayingMap(name, -1);
        }
    }

    /**
     * The reverse flag is cleared first, while the file still exists, because changeReverse
     * ignores mic and SD Card pads that have no sound. Playback is then stopped before the file is
     * deleted.
     */
    public void deleteUserPadWithNum(int num) {
        if (getIsReverse(num)) {
            changeReverse(num);
        }

        String name = presetManager.getNameOfPad(num);
        if (playingPadMap.get(name) == num) {
            playStopUserPadWithNum(num);
        }
        String fileName = presetManager.getPathToAudioFileOfPad(num);
        new File(fileName).delete();
    }

    /**
     * Resets the progress display of the pad that was playing before the new value replaces it.
     * Replacing the value of an existing key does not change the map's structure, so this is safe
     * inside keySet loops such as resetPads.
     */
    private void changePlayingMap(String name, int newValue) {
        int oldValue = playingPadMap.get(name);
        if (oldValue != -1 && padsDelegate != null) padsDelegate.updatePadWithScale(oldValue, 0);
        playingPadMap.put(name, newValue);
    }

    /**
     * Keeps an existing master when a new player is offered. Passing -1 while a master exists
     * reassigns it to the first playing player, for example master 3 stops and player 1 still
     * plays, so master becomes 1. With no master, the given player, or -1, is taken as is.
     */
    private void changeMasterPlayer(int player) {
        if (masterPlayer >= 0 && player != -1) return;
        if (masterPlayer >= 0) {
            masterPlayer = numOfFirstPlayingPlayer();
        }
        else {
            masterPlayer = player;
        }
        if (masterPlayer >= 0) engine.syncWithMasterPlayer(players.get(masterPlayer));
        else engine.syncWithMasterPlayer(null);
    }

    public boolean isPlayerPlays() {
        // Mic and SD Card are checked through the map because numOfFirstPlayingPlayer skips them.
        return (numOfFirstPlayingPlayer() >= 0) || (playingPadMap.get("mic") != -1) || (playingPadMap.get("SD Card") != -1);
    }

    /**
     * Walks players by the same key-order mapping as getPlayerForPad, skipping the free-running
     * groups and indexes past the number of keys.
     */
    private int  numOfFirstPlayingPlayer() {
        for (int i = 0; i < players.size(); i++) {
            ArrayList<String> keysList = new ArrayList<>(playingPadMap.keySet());
            if (i < keysList.size()) {
                String padName = keysList.get(i);
                if (padName.contentEquals("SD Card")) continue;
                if (padName.contentEquals("mic")) continue;
                if (padName.contentEquals("Fx")) continue;
                if (padName.contentEquals("fx")) continue;

                if (players.get(i).isPlaying()) return i;
            }
        }
        return -1;
    }

    /**
     * The name must be present in playingPadMap, since its key position selects the player.
     */
    private MADPlayer getPlayerForPad(String name) {
        ArrayList<String> keysList = new ArrayList<>(playingPadMap.keySet());
        int padNum = keysList.indexOf(name);
        return players.get(padNum);
    }

    /**
     * Loads the one-shot into its own player, from a raw resource or a file as for loops. The pad
     * timer ends its looping on every tick.
     */
    public void playOneshotWithNum(int num) {
        MADPlayer player = oneshots.get(num);
        String fileName = presetManager.getPathToOneshot(num);
         try {
             if (presetManager.getChosePreset().isPreload) {
                 // Load preload file
                 String PATH_TO_PACKAGE_RES = context.getPackageResourcePath();
                 int resourceNumber = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
                 AssetFileDescriptor afd = context.getResources().openRawResourceFd(resourceNumber);
                 player.load(PATH_TO_PACKAGE_RES, (int) afd.getStartOffset(), (int) afd.getLength());
                 afd.close();
             } else {
                 player.load(fileName, 0, 0);
             }
         } catch (IOException ignored) {}
    }

    public void stopOneshotWithNum(int num) {
    }

    /**
     * Pressing each active pad again toggles it off, then all reverse flags are cleared and the
     * icons are refreshed.
     */
    public void resetPads() {
        for (String key: playingPadMap.keySet()) {
            int num = playingPadMap.get(key);
            if (num != -1) pressOnPad(num);
        }

        for (int i = 0; i < isReverse.size(); i++) {
            if (isReverse.get(i)) isReverse.set(i, false);
        }
        if (padsDelegate != null) padsDelegate.updatePadsIcons();
    }

    /**
     * Picks random pads 0–29 until every group has had one pick. The first pick of each group
     * decides it: Fx is skipped, and a pad different from the one playing is pressed, for example
     * a random 0.43 gives pad 12. The loop ends only if every key of playingPadMap is the name of
     * some pad 0–29.
     */
    public void autoplay() {
        Map<String, Integer> checkIsPlayedPad = new HashMap<>();
        while (checkIsPlayedPad.size() != playingPadMap.size()) {
            int num = (int) (Math.random() * 30);
            String key = presetManager.getNameOfPad(num);
            if (checkIsPlayedPad.get(key) == null) {
                checkIsPlayedPad.put(key, num);
                if (key.contentEquals("Fx") || key.contentEquals("fx")) continue;
                if (num != playingPadMap.get(key)) {
                    if (key.contentEquals("SD Card") || key.contentEquals("mic")) {
                        if (presetManager.isSDSoundWithNum(num)) pressOnPad(num);
                    }
                    else pressOnPad(num);
                }
            }
        }
    }

    public boolean getIsReverse(int num) {
        if (num < isReverse.size()) return isReverse.get(num);
        else return false;
    }

    /**
     * Toggles a pad's reverse flag and applies it live only when that exact pad is the one
     * sounding in its group. Mic and SD Card pads without a user sound are ignored.
     */
    public void changeReverse(int num) {
        if (num < isReverse.size()) {
            Boolean newValue = !isReverse.get(num);
            String padName = presetManager.getNameOfPad(num);

            if (padName.contentEquals("SD Card") || padName.contentEquals("mic")) {
                if (!presetManager.isSDSoundWithNum(num)) return;
            }

            isReverse.set(num, newValue);

            // Change current Reverse
            Integer currentNumberPlayingInPad = playingPadMap.get(padName);
            if (currentNumberPlayingInPad != -1) {
                MADPlayer player =  getPlayerForPad(padName);
                if (currentNumberPlayingInPad == num) player.setReverse(newValue);
            }

            if (padsDelegate != null) padsDelegate.padReverseChanged(num);
        }
    }

    /**
     * Does nothing when the preset manager rejects the number. Otherwise it stops all loops, drops
     * the master, rebuilds the map (which replays matching pads), then restores default effects,
     * tempo and pitch.
     */
    public void changePresetWithNum(int num) {
        if (!presetManager.setChosePresetNum(num)) return;
        for (MADPlayer player: players) {
            if (player.isPlaying()) player.stopAndClear();
        }
        changeMasterPlayer(-1);
        updatePlayingPadsMap();

        if (padsDelegate != null) padsDelegate.updatePadsIcons();
        resetEffects();
        setBpm(100);
        setTrans(100);

    }

    public boolean isPadsPaused() {
        return isPadsPaused;
    }

    /**
     * The paused flag is set only if at least one group has an active pad, so playPadsAfterPause
     * resumes only after a real pause.
     */
    public void pausePads() {
        if (isPadsPaused || !isPlayerPlays()) return;
        for (String key: playingPadMap.keySet()) {
            if (playingPadMap.get(key) != -1) {
                isPadsPaused = true;
                getPlayerForPad(key).pause();
            }
        }
    }

    public void playPadsAfterPause() {
        if (!isPadsPaused) return;
        isPadsPaused = false;
        for (String key: playingPadMap.keySet()) {
            if (playingPadMap.get(key) != -1) {
                getPlayerForPad(key).play(false);
            }
        }
    }

    /**
     * value is a tempo in percent, for example 120 gives 1.2; it applies only to the loop players,
     * not the one-shots.
     */
    public void setBpm(int value) {
        bpm = value;
        double tempo = bpm / 100.0;
        for (MADPlayer player: players) {
            player.setTempo(tempo, true);
        }
    }

    public int getBpm() {
        return bpm;
    }

    public void setTrans(int value) {
        trans = value;
        // Each step away from 100 shifts pitch by 10 cents, for example 112 gives +120 cents and
        // 90 gives -100.
        int transCents = 10 * (trans - 100);
        for (MADPlayer player: players) {
            player.setPitchShiftCents(transCents);
        }
    }

    public int getTrans() {
        return trans;
    }

    public void setPadsDelegate(PadsDelegate delegate) {
        padsDelegate = delegate;
    }

    /**
     * Stores the line's volume and applies it to each pad of that line (line, line+5, … below 30)
     * that is currently sounding in its group.
     */
    public void setVolumeForLine(float value, int line) {
        if (line < volumes.length) {
            volumes[line] = value;
            for (int i = line; i < 30; i += 5) {
                if (presetManager != null) {
                    String key = presetManager.getNameOfPad(i);
                    if (playingPadMap.get(key) == i)
                        getPlayerForPad(key).setVolume(value);
                }
            }
        }
    }

    public float getVolumeForLine(int line) {
        if (line < volumes.length)
            return volumes[line];
        else
            return 0;
    }

    /**
     * bandInt indexes BandType.values(); resetEffects uses 0 to 2.
     */
    public void setGainForBand(float value, int bandInt) {
        MAD3BandEQEffect.BandType band = MAD3BandEQEffect.BandType.values()[bandInt];
        eq.setGain(band, value);
    }

    public float getGainForBand(int bandInt) {
        MAD3BandEQEffect.BandType band = MAD3BandEQEffect.BandType.values()[bandInt];
        return eq.getGain(band);
    }

    /**
     * Pushes the current EQ and volume values to the new delegate at once.
     */
    public void setEffectsDelegate(EffectsDelegate delegate) {
        effectsDelegate = delegate;
        if (effectsDelegate != null) {
            effectsDelegate.updateEqValues();
            effectsDelegate.updateVolumesValues();
        }
    }

    public void resetEffects() {
        for (int i = 0; i < 3; i++) setGainForBand(1, i);
        for (int i = 0; i < 5; i++) setVolumeForLine(1, i);
        if (effectsDelegate != null) {
            effectsDelegate.updateEqValues();
            effectsDelegate.updateVolumesValues();
        }
    }

    public boolean isRecording() {
        return engine.isRecording();
    }

    /**
     * Toggles recording of the engine output. Starting needs more than 50 MB free and a recorders
     * folder, and writes a timestamped .wav file there. Stopping clears recordingPath and tells
     * the stop delegate.
     */
    public void record() {
        if (isRecording()) {
            stopRecordingTimer();
            engine.stopRecord();
            recordingPath = null;
            if (recordingStopDelegate != null) recordingStopDelegate.recordingStop();
        }
        else {
            File dir = ResourceData.getMainRecordersPath(context);
            long megabytesAvailable = MemoryStorage.getAvailableExternalMemorySize();

            if (megabytesAvailable > 50 && dir != null) {
                String path = dir.getPath();
                long timeStamp = System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy-HH:mm:ss");
                recordingPath = path + "/Mixpads - " + sdf.format(timeStamp) + ".wav";
                engine.startRecord(recordingPath);
                startRecordingTimer();
            }
            else {
                if (recordingDelegate != null) recordingDelegate.showMemoryWarning();
            }
        }

        if (recordingDelegate != null) { recordingDelegate.recordingStateChange(); }
    }

    /**
     * Removes any pending callback before the immediate run, so only one chain of timer posts
     * exists.
     */
    private void startRecordingTimer() {
        stopRecordingTimer();
        recordingRunnable.run();
    }

    private void stopRecordingTimer() {
        if (recordingHandler != null) recordingHandler.removeCallbacks(recordingRunnable);
    }

    /**
     * Sends the current recording state to a new delegate right away.
     */
    public void setRecordingDelegate(RecordingDelegate delegate) {
        recordingDelegate = delegate;
        if (recordingDelegate != null) recordingDelegate.recordingStateChange();
    }

    public void setRecordingStopDelegate(RecordingStopDelegate delegate) {
        recordingStopDelegate = delegate;
    }
}
