/*
 * Static state for a single text-to-speech engine: the engine, a ready flag, the AudioManager, the
 * current audio focus request, a main-thread Handler and a queue of phrases waiting to be spoken.
 * speak(Context, String) creates the engine lazily and queues text until TtsInitListener sets
 * ready. speak(String) takes transient ducking focus and speaks with QUEUE_FLUSH, and
 * TtsUtteranceListener drains the queue as utterances finish, giving focus back once it is empty.
 */
package app.alert;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class TtsManager {
    /**
     * The engine and the ready flag are volatile because the init and utterance callbacks read and
     * write them from other threads.
     */
    public static volatile TextToSpeech tts;
    public static volatile boolean ready = false;
    public static AudioManager audioManager;
    public static AudioFocusRequest focusRequest;

    public static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Raw-typed queue of pending String phrases; a concurrent queue is needed because callers and
     * engine callbacks add and poll from different threads.
     */
    public static final ConcurrentLinkedQueue pendingQueue = new ConcurrentLinkedQueue();

    /**
     * Creates the engine and takes the AudioManager on the first call. Until the engine reports
     * that it is ready the phrase waits in pendingQueue, and TtsInitListener speaks it then.
     */
    public static final void speak(Context context, String text) {
        // The first call also fixes the AudioManager, so the Context passed on later calls is not
        // used.
        if (TtsManager.tts == null) {
            TtsManager.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            TtsManager.tts = new TextToSpeech(context, new TtsInitListener());
        }
        if (!TtsManager.ready) {
            TtsManager.pendingQueue.add(text);
            return;
        }
        speak(text);
    }

    public static final void speak(String text) {
        AudioManager am = TtsManager.audioManager;
        // Without an AudioManager nothing is spoken, for example when speak(String) is called
        // before any speak(Context, String).
        if (am == null) {
            return;
        }
        // Assistance sonification usage with a speech content type marks these as short spoken
        // announcements to the audio system.
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        AudioFocusRequest request = AndroidHelpers.withoutDelayedFocus(
                AndroidHelpers.newAudioFocusBuilder()
                        .setAudioAttributes(attrs)
        )
                .setOnAudioFocusChangeListener(new FocusChangeListener())
                .build();

        // Stored so TtsUtteranceListener can abandon this exact request; each later call
        // overwrites it.
        TtsManager.focusRequest = request;

        // Speech plays whether or not audio focus is granted.
        int focusResult = am.requestAudioFocus(request);
        if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            TextToSpeech t = TtsManager.tts;
            if (t != null) {
                // QUEUE_FLUSH cuts off whatever the engine is still saying, so queued phrases play
                // in full only because onDone waits for each to finish.
                t.speak(text, TextToSpeech.QUEUE_FLUSH, null, "iwolf_tts_utterance");
            }
        } else {
            TextToSpeech t2 = TtsManager.tts;
            if (t2 != null) {
                t2.speak(text, TextToSpeech.QUEUE_FLUSH, null, "iwolf_tts_utterance");
            }
        }
    }
}
