// Stand-in for the ThreePlay irwave clock (com.threeplay.irwave.clock.SignalGenerator, not served): renders carrier cycles as 16-bit stereo samples for an IR emitter on the audio jack, the right channel the inverse of the left, so two LEDs across the channels light on alternate half cycles.
package com.threeplay.irwave.clock;

public class SignalGenerator {

    public enum Ticker {
        /** The carrier is on: a square wave at the generator's frequency. */
        Normal,
        /** The carrier is off: silence of the same length. */
        Silent
    }

    public static class Builder {
        private final int sampleRate;
        private final int frequency;
        private final double dutyRatio;
        private boolean sending;

        /**
         * @param sampleRate samples per second of the output
         * @param frequency  cycles per second of the wave
         * @param dutyRatio  part of each half cycle that is driven; the rest is silence
         */
        public Builder(int sampleRate, int frequency, double dutyRatio) {
            this.sampleRate = sampleRate;
            this.frequency = frequency;
            this.dutyRatio = dutyRatio;
        }

        /**
         * While sending, the wave's phase runs on from one burst to the next; otherwise each
         * burst starts at the beginning of a cycle.
         */
        public Builder setSending(boolean sending) {
            this.sending = sending;
            return this;
        }

        public SignalGenerator build() {
            return new SignalGenerator(sampleRate, frequency, dutyRatio, sending);
        }
    }

    private final int sampleRate;
    private final int frequency;
    private final double dutyRatio;
    private final boolean sending;
    /** Time written so far, in cycles; sample counts are rounded from it so bursts do not drift. */
    private long cyclesWritten;

    private SignalGenerator(int sampleRate, int frequency, double dutyRatio, boolean sending) {
        this.sampleRate = sampleRate;
        this.frequency = frequency;
        this.dutyRatio = dutyRatio;
        this.sending = sending;
    }

    private long sampleAt(long cycles) {
        return Math.round(cycles * (double) sampleRate / frequency);
    }

    /**
     * The samples (left, right interleaved) that last the given number of cycles.
     */
    public short[] generate(int cycles, Ticker ticker) {
        long first = sampleAt(cyclesWritten);
        cyclesWritten += cycles;
        int frames = (int) (sampleAt(cyclesWritten) - first);
        short[] samples = new short[frames * 2];
        if (ticker == Ticker.Silent)
            return samples;

        long phaseStart = sending ? 0 : first;
        for (int i = 0; i < frames; i++) {
            double t = (first + i - phaseStart) * (double) frequency / sampleRate;
            double half = (t - Math.floor(t)) * 2;
            short value = 0;
            if (half < 1) {
                if (half < dutyRatio)
                    value = Short.MAX_VALUE;
            } else if (half - 1 < dutyRatio) {
                value = -Short.MAX_VALUE;
            }
            samples[2 * i] = value;
            samples[2 * i + 1] = (short) -value;
        }
        return samples;
    }
}
