package audio;

import android.media.AudioManager;

/**
 * The stream the hardware volume keys control while the app is in front.
 */
public final class AudioUtils {

    private AudioUtils() {
    }

    public static int getVolumeStream() {
        // This is the same stream AudioOutput plays on and sets the volume of.
        return AudioManager.STREAM_MUSIC;
    }
}
