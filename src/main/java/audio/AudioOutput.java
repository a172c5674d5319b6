package audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays 16-bit stereo samples on the music stream, which drives an IR emitter plugged into the
 * audio jack. The emitter needs a loud signal, so the stream volume is set before each play.
 */
public class AudioOutput {

    /**
     * Bursts are rendered at this rate (via sampleRate) and played back at it.
     */
    public static final int SAMPLE_RATE = 48000;

    private final AudioManager audioManager;
    private final int volumePercent;
    private AudioTrack track;

    public AudioOutput(Context context, int volumePercent) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumePercent = volumePercent;
    }

    public int sampleRate() {
        return SAMPLE_RATE;
    }

    /**
     * Stops what is playing and plays the samples once.
     */
    public void play(short[] samples) {
        stop();
        // For example, a max of 15 at 80 percent gives 12. Integer division rounds down.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max * volumePercent / 100, 0);

        // Little-endian 16-bit PCM, the byte order AudioTrack takes.
        byte[] data = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // The low byte comes first. The shift carries the sign into the high byte.
            data[2 * i] = (byte) samples[i];
            data[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        // With CHANNEL_OUT_STEREO the samples alternate left and right, so N frames take 2N
        // shorts. In MODE_STATIC the buffer is exactly the data size.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, data.length, AudioTrack.MODE_STATIC);
        // In static mode the data must be written before play is called.
        track.write(data, 0, data.length);
        track.play();
    }

    public void stop() {
        if (track == null)
            return;
        track.stop();
        // Releasing the track lets go of its audio resources before the next play creates a new
        // one.
        track.release();
        track = null;
    }
}
