/*
 * Tests cover TtsManager's speech, both from a scanner click and called directly. Text asked for
 * before the engine reports init waits in the queue until onInit(SUCCESS), which the test fires
 * through the shadow. After that the engine speaks in es-CL, takes audio focus, and plays queued
 * phrases one at a time, giving focus back only after the last one. A failed init speaks nothing,
 * and that includes later requests.
 */
package com.dalnotec.iwolf

import android.media.AudioManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import app.alert.TtsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TestModeSpeechTest {
    private val audio get() = shadowOf(systemService<AudioManager>())

    @Before
    fun setUp() {
        pairButton()
        // TtsManager's state is static and outlives a test in the same sandbox.
        TtsManager.tts = null
        TtsManager.ready = false
        TtsManager.pendingQueue.clear()
    }

    @Test
    fun clickInTestModeSpeaksTheRehearsalMessage() {
        Robolectric.buildService(BLEScannerService::class.java).create().startCommand(0, 1)
        // pairButton sets no mode flags, and this click ends in speech rather than an AlertService
        // start.
        advertise(serviceData5242(0x05))
        val tts = shadowOf(TtsManager.tts)
        // Nothing is spoken before the engine reports init; the phrase waits in the queue.
        assertNull(tts.lastSpokenText)

        // The test fires onInit itself to release the queued phrase.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(tts.lastSpokenText.startsWith("Alerta de pánico. Está en modo de prueba."))
        assertEquals(Locale("es", "CL"), tts.currentLanguage)
        assertNotNull(audio.lastAudioFocusRequest)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun queuedPhrasesPlayOneAfterAnother() {
        TtsManager.speak(app, "uno")
        TtsManager.speak(app, "dos")
        val tts = shadowOf(TtsManager.tts)
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        // Only the first phrase plays at once; the second waits for the first to finish.
        assertEquals(listOf("uno"), tts.spokenTextList)
        // Focus is kept while phrases remain in the queue.
        assertNull(audio.lastAbandonedAudioFocusRequest)

        // The engine reports each utterance done on the main looper; then the next one plays.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("uno", "dos"), tts.spokenTextList)
        assertNotNull(audio.lastAbandonedAudioFocusRequest)
    }

    @Test
    fun failedInitSpeaksNothing() {
        TtsManager.speak(app, "uno")
        // After a failed init, neither the queued phrase nor the later one is spoken.
        shadowOf(TtsManager.tts).onInitListener.onInit(TextToSpeech.ERROR)
        TtsManager.speak(app, "dos")
        assertTrue(shadowOf(TtsManager.tts).spokenTextList.isEmpty())
    }
}
