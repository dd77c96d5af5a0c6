/*
 * Receives the TextToSpeech engine's initialisation status and records in TtsManager.ready whether
 * it succeeded. On success it sets Chilean Spanish, attaches the utterance listener and speaks the
 * first queued phrase.
 */
package app.alert;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    @Override
    public final void onInit(int status) {
        // On failure ready stays false, so speak(Context, String) keeps adding phrases to
        // pendingQueue.
        TtsManager.ready = status == TextToSpeech.SUCCESS;
        if (TtsManager.ready) {
            /* 1) Idioma + listener */
            TextToSpeech t = TtsManager.tts;
            if (t != null) {
                t.setLanguage(new Locale("es", "CL"));
            }

            TextToSpeech t2 = TtsManager.tts;
            if (t2 != null) {
                t2.setOnUtteranceProgressListener(new TtsUtteranceListener());
            }

            /* 2) Si había frase pendiente, reprodúcela */
            String pending = (String) TtsManager.pendingQueue.poll();
            if (pending != null) {
                TtsManager.speak(pending);
            }
        }
    }
}
