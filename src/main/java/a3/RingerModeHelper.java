package a3;

import android.content.Context;
import android.media.AudioManager;

/** The phone's ringer mode: 0 silent, 1 vibrate, 2 normal. */
public class RingerModeHelper {
    /** Scratch value of the service while it cycles to the next mode. */
    public static int mode;

    public static int getRingerMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null ? AudioManager.RINGER_MODE_NORMAL : am.getRingerMode();
    }
}
