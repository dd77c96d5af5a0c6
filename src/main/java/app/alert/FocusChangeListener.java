/*
 * Gives TtsManager's audio focus request a listener that takes no action on any focus change.
 */
package app.alert;

import android.media.AudioManager;

public final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are ignored.
    }
}
