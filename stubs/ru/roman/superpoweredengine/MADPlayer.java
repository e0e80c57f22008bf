// Stand-in for the native audio engine's player: it renders nothing but keeps the state a real one would.
package ru.roman.superpoweredengine;

import android.os.SystemClock;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Position advances with SystemClock.uptimeMillis at the player's speed (its tempo, or the master's
 * tempo when time-synced). Times are in seconds; the loop region is setTime(start, end), 0, 0 meaning
 * the whole file.
 */
public class MADPlayer {

    MADEngine engine;
    private String path;
    private double duration; // 0 when the header could not be read
    private float[][] levels; // RMS per channel (at most 2) for each block, null when unknown
    private double levelBlocksPerSecond;
    private double position; // seconds from the start of the file
    private long lastTime;
    private boolean playing;
    private boolean looping;
    private boolean reverse;
    private boolean timeSync = true;
    private double tempo = 1;
    private int pitchCents;
    private float volume = 1;
    private double loopStart;
    private double loopEnd;

    /**
     * Reads the WAV found at offset of the file (length 0: up to the end of the file) and starts a
     * looping play. An unreadable file leaves the length unknown (0) and still plays.
     */
    public void load(String path, int offset, int length) {
        stopAndClear();
        this.path = path;
        readWav(path, offset, length);
        position = region()[0];
        alignToMaster();
        lastTime = SystemClock.uptimeMillis();
        playing = true;
        looping = true;
    }

    private void readWav(String path, long offset, long length) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long end = length > 0 ? offset + length : file.length();
            byte[] head = new byte[12];
            file.seek(offset);
            file.readFully(head);
            if (!ascii(head, 0).equals("RIFF") || !ascii(head, 8).equals("WAVE")) return;
            int format = 0, channels = 0, rate = 0, byteRate = 0, bits = 0;
            byte[] chunk = new byte[8];
            while (file.getFilePointer() + 8 <= end) {
                file.readFully(chunk);
                long size = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).getInt(4) & 0xffffffffL;
                long next = file.getFilePointer() + size + (size & 1);
                if (ascii(chunk, 0).equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    file.readFully(fmt);
                    ByteBuffer f = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    format = f.getShort(0) & 0xffff;
                    channels = f.getShort(2);
                    rate = f.getInt(4);
                    byteRate = f.getInt(8);
                    bits = f.getShort(14);
                } else if (ascii(chunk, 0).equals("data") && byteRate > 0) {
                    long dataSize = Math.min(size, end - file.getFilePointer());
                    duration = (double) dataSize / byteRate;
                    if ((format == 1 || format == 0xFFFE) && bits == 16 && channels > 0 && rate > 0)
                        readLevels(file, dataSize, channels, rate);
                    return;
                }
                file.seek(next);
            }
        } catch (IOException | RuntimeException ignored) {
            // The length stays as far as it was read; the player plays anyway.
        }
    }

    private void readLevels(RandomAccessFile file, long dataSize, int channels, int rate) throws IOException {
        int frameBytes = channels * 2;
        int blockFrames = Math.max(1, rate / 100);
        long frames = dataSize / frameBytes;
        int blocks = (int) ((frames + blockFrames - 1) / blockFrames);
        if (blocks == 0) return;
        float[][] result = new float[Math.min(channels, 2)][blocks];
        byte[] buffer = new byte[blockFrames * frameBytes];
        for (int i = 0; i < blocks; i++) {
            int count = (int) Math.min(blockFrames, frames - (long) i * blockFrames);
            file.readFully(buffer, 0, count * frameBytes);
            ByteBuffer b = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
            for (int c = 0; c < result.length; c++) {
                double sum = 0;
                for (int frame = 0; frame < count; frame++) {
                    double sample = b.getShort(frame * frameBytes + c * 2) / 32768.0;
                    sum += sample * sample;
                }
                result[c][i] = (float) Math.sqrt(sum / count);
            }
        }
        levels = result;
        levelBlocksPerSecond = (double) rate / blockFrames;
    }

    private static String ascii(byte[] bytes, int from) {
        return new String(bytes, from, 4, StandardCharsets.US_ASCII);
    }

    /**
     * Start and end in seconds of the part that plays: the loop region within the file, or the
     * whole file.
     */
    private double[] region() {
        double start = Math.min(Math.max(loopStart, 0), duration);
        double end = loopEnd > start ? Math.min(loopEnd, duration) : duration;
        if (end <= start) return new double[]{0, duration};
        return new double[]{start, end};
    }

    private double speed() {
        MADPlayer master = engine != null ? engine.master : null;
        return timeSync && master != null && master != this ? master.tempo : tempo;
    }

    void advance() {
        long now = SystemClock.uptimeMillis();
        if (playing) move((now - lastTime) / 1000.0 * speed());
        lastTime = now;
    }

    private void move(double seconds) {
        double[] r = region();
        double length = r[1] - r[0];
        if (length <= 0) {
            // Unknown length: a loop plays on, a play-once has nothing left to play.
            if (!looping) playing = false;
            return;
        }
        position += reverse ? -seconds : seconds;
        if (position < r[0] || position >= r[1]) {
            if (looping) position = r[0] + mod(position - r[0], length);
            else {
                position = reverse ? r[0] : r[1];
                playing = false;
            }
        }
    }

    private static double mod(double value, double length) {
        return ((value % length) + length) % length;
    }

    /**
     * A time-synced player joins a playing master at the same time into its own loop.
     */
    private void alignToMaster() {
        MADPlayer master = engine != null ? engine.master : null;
        if (!timeSync || master == null || master == this || !master.isPlaying()) return;
        double[] r = region();
        if (r[1] > r[0]) position = r[0] + mod(master.position - master.region()[0], r[1] - r[0]);
    }

    public double getPositionPercent() {
        advance();
        double[] r = region();
        if (r[1] <= r[0]) return 0;
        return Math.max(0, Math.min(1, (position - r[0]) / (r[1] - r[0])));
    }

    public boolean isPlaying() {
        advance();
        return playing;
    }

    public boolean isLooping() {
        advance();
        return playing && looping;
    }

    /**
     * Leaves the loop: the sound plays on to its end once and stops, or stops now if immediately.
     */
    public void exitLoop(boolean immediately) {
        advance();
        looping = false;
        if (immediately) playing = false;
    }

    public void pause() {
        advance();
        playing = false;
    }

    /**
     * Resumes a loaded sound; one that played to its end starts again. If synchronised, a
     * time-synced player first joins its master's timing.
     */
    public void play(boolean synchronised) {
        if (path == null) return;
        advance();
        double[] r = region();
        if (!looping && (reverse ? position <= r[0] : position >= r[1])) position = reverse ? r[1] : r[0];
        if (synchronised) alignToMaster();
        playing = true;
    }

    public void stopAndClear() {
        playing = false;
        looping = false;
        path = null;
        duration = 0;
        levels = null;
        position = 0;
    }

    public void setReverse(boolean reverse) {
        advance();
        this.reverse = reverse;
    }

    /**
     * Nothing is rendered, so keepPitch changes nothing here.
     */
    public void setTempo(double tempo, boolean keepPitch) {
        // Followers move at the master's tempo, so every player is brought up to date first.
        if (engine != null) engine.advanceAll();
        else advance();
        this.tempo = tempo;
    }

    public void setPitchShiftCents(int cents) {
        pitchCents = cents;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setIsTimeSync(boolean timeSync) {
        advance();
        this.timeSync = timeSync;
    }

    public void setTime(double start, double end) {
        advance();
        loopStart = start;
        loopEnd = end;
    }

    /**
     * Level at the current position on a channel (0 left, 1 right) times the volume; a sound whose
     * samples are unknown counts as half scale.
     */
    float level(int channel) {
        if (!isPlaying()) return 0;
        if (levels == null) return 0.5f * volume;
        float[] channelLevels = levels[Math.min(Math.max(channel, 0), levels.length - 1)];
        int block = (int) Math.max(0, Math.min(channelLevels.length - 1, position * levelBlocksPerSecond));
        return channelLevels[block] * volume;
    }
}
