/*
 * Releases a MediaPlayer once playback completes, freeing its native resources; every mode value
 * ends in release().
 */
package app.alert;

import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int mode;

    public PlayerCompletionListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (mode) {
            case 0: {
                // After release the player cannot be reused, so each new sound needs a new
                // MediaPlayer.
                mp.release();
                break;
            }
            default: {
                mp.release();
                break;
            }
        }
    }
}
