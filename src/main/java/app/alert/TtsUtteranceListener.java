/*
 * Follows each spoken phrase to its end: if pendingQueue holds another phrase it is spoken next,
 * otherwise the audio focus taken by TtsManager.speak is abandoned and cleared. An error releases
 * focus and leaves the queue untouched.
 */
package app.alert;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.speech.tts.UtteranceProgressListener;

public final class TtsUtteranceListener extends UtteranceProgressListener {
    public void onStart(String utteranceId) {
    }

    public void onDone(String utteranceId) {
        String next = (String) TtsManager.pendingQueue.poll();
        if (next != null) {
            // Posted to the main-thread handler because progress callbacks arrive on another
            // thread; focus is not released here, as speak(String) requests a new one anyway.
            TtsManager.handler.post(() -> TtsManager.speak(next));
            return;
        }
        AudioManager audioManager = TtsManager.audioManager;
        if (audioManager != null) {
            AudioFocusRequest audioFocusRequest = TtsManager.focusRequest;
            if (audioFocusRequest != null) {
                AndroidHelpers.abandonFocus(audioManager, audioFocusRequest);
                // Clearing the field makes any further onDone or onError a no-op for focus.
                TtsManager.focusRequest = null;
            }
        }
    }

    /**
     * Queued phrases are not spoken here; they wait until a later utterance completes.
     */
    public void onError(String utteranceId) {
        AudioManager audioManager = TtsManager.audioManager;
        if (audioManager != null) {
            AudioFocusRequest audioFocusRequest = TtsManager.focusRequest;
            if (audioFocusRequest != null) {
                AndroidHelpers.abandonFocus(audioManager, audioFocusRequest);
                TtsManager.focusRequest = null;
            }
        }
    }
}
