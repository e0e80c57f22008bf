// Stand-in for the native audio engine: a silent mixer that tracks its players, effects and recording.
package ru.roman.superpoweredengine;

import android.os.SystemClock;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class MADEngine {

    private static final int RECORD_RATE = 44100;
    private static final int RECORD_FRAME_BYTES = 4; // 16-bit stereo

    private final ArrayList<MADPlayer> players = new ArrayList<>();
    private final ArrayList<MADEffects.MADEffect> effects = new ArrayList<>();
    /**
     * Time-synced players move at this player's tempo; null when there is no master.
     */
    MADPlayer master;
    private RandomAccessFile recordFile;
    private long recordStart;

    public void addPlayer(MADPlayer player) {
        player.engine = this;
        players.add(player);
    }

    public void addEffect(MADEffects.MADEffect effect) {
        effects.add(effect);
    }

    public void syncWithMasterPlayer(MADPlayer player) {
        // Positions are brought up to date at the old speeds before the followers switch tempo.
        advanceAll();
        master = player;
    }

    void advanceAll() {
        for (MADPlayer player : players) player.advance();
    }

    /**
     * Sum of the levels of the playing players (0 left, 1 right) at their volumes, scaled by the
     * mean gain of each enabled EQ, at most 1.
     */
    public float getMeteringFromChannel(int channel) {
        float level = 0;
        for (MADPlayer player : players) level += player.level(channel);
        for (MADEffects.MADEffect effect : effects) {
            if (effect instanceof MADEffects.MAD3BandEQEffect && effect.isEnabled()) {
                float gain = 0;
                for (MADEffects.MAD3BandEQEffect.BandType band : MADEffects.MAD3BandEQEffect.BandType.values())
                    gain += ((MADEffects.MAD3BandEQEffect) effect).getGain(band);
                level *= gain / 3;
            }
        }
        return Math.min(1, level);
    }

    /**
     * Writes a WAV header now; stopRecord appends silence for the elapsed time and patches the sizes.
     * A path that can't be opened leaves the engine not recording.
     */
    public void startRecord(String path) {
        stopRecord();
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            file.write(wavHeader(0));
            recordFile = file;
            recordStart = SystemClock.uptimeMillis();
        } catch (IOException e) {
            if (file != null) try { file.close(); } catch (IOException ignored) {}
        }
    }

    public boolean isRecording() {
        return recordFile != null;
    }

    public float getRecordingTime() {
        return recordFile == null ? 0 : (SystemClock.uptimeMillis() - recordStart) / 1000f;
    }

    public void stopRecord() {
        if (recordFile == null) return;
        RandomAccessFile file = recordFile;
        recordFile = null;
        try {
            long dataSize = (SystemClock.uptimeMillis() - recordStart) * RECORD_RATE / 1000 * RECORD_FRAME_BYTES;
            byte[] silence = new byte[65536];
            for (long left = dataSize; left > 0; left -= silence.length)
                file.write(silence, 0, (int) Math.min(left, silence.length));
            file.seek(0);
            file.write(wavHeader(dataSize));
        } catch (IOException ignored) {
        } finally {
            try { file.close(); } catch (IOException ignored) {}
        }
    }

    private static byte[] wavHeader(long dataSize) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (36 + dataSize));
        b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        b.putShort((short) 1).putShort((short) 2).putInt(RECORD_RATE).putInt(RECORD_RATE * RECORD_FRAME_BYTES);
        b.putShort((short) RECORD_FRAME_BYTES).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) dataSize);
        return b.array();
    }
}
