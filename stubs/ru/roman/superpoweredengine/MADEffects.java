// Stand-in for the native audio engine's effects: each keeps its settings, nothing is rendered.
package ru.roman.superpoweredengine;

public class MADEffects {

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static abstract class MADEffect {
        private boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Gains are linear factors, 1 is flat. MADEngine applies their mean to its metering.
     */
    public static class MAD3BandEQEffect extends MADEffect {
        public enum BandType { LOW, MID, HIGH }

        private final float[] gains = {1, 1, 1};

        public void setGain(BandType band, float gain) {
            gains[band.ordinal()] = gain;
        }

        public float getGain(BandType band) {
            return gains[band.ordinal()];
        }
    }

    public static class MADFilterEffect extends MADEffect {
        private float frequency = 1000;
        private float resonance = 0.7f;

        public void setFrequency(float hz) {
            frequency = clamp(hz, 20, 20000);
        }

        public void setResonance(float q) {
            resonance = clamp(q, 0.1f, 10);
        }
    }

    public static class MADEchoEffect extends MADEffect {
        private float delay = 0.25f;
        private float feedback = 0.5f;

        public void setDelay(float seconds) {
            delay = clamp(seconds, 0.01f, 2);
        }

        public void setFeedback(float feedback) {
            this.feedback = clamp(feedback, 0, 0.95f);
        }
    }

    public static class MADFlangerEffect extends MADEffect {
        private float rate = 0.5f;
        private float depth = 0.5f;

        public void setRate(float hz) {
            rate = clamp(hz, 0.05f, 10);
        }

        public void setDepth(float depth) {
            this.depth = clamp(depth, 0, 1);
        }
    }

    public static class MADReverbEffect extends MADEffect {
        private float roomSize = 0.5f;
        private float mix = 0.3f;

        public void setRoomSize(float roomSize) {
            this.roomSize = clamp(roomSize, 0, 1);
        }

        public void setMix(float mix) {
            this.mix = clamp(mix, 0, 1);
        }
    }
}
