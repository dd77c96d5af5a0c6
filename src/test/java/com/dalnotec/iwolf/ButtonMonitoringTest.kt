/*
 * Tests cover how BLEScannerService handles the button under Robolectric. setUp pairs the button
 * and sets modoEnsayo to false, startScanner creates and starts the service, and advertise feeds a
 * raw advertisement to its one active scan. startsAlert first moves the clock 121 s, then reports
 * whether the advertisement started AlertService with alert type 1. The tests cover the scan
 * filter, the wake lock, the cooldown, test mode, which payloads count as a click, and the
 * rehearsal service.
 */
package com.dalnotec.iwolf

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ButtonMonitoringTest {
    private val click = serviceData5242(0x01, 0x05)
    /**
     * Read fresh each time, because after destroy the scanner's active scans must be empty.
     */
    private val scans get() = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans

    @Before
    fun setUp() {
        pairButton()
        prefs().edit().putBoolean("flutter.modoEnsayo", false).commit()
    }

    private fun startScanner() = Robolectric.buildService(BLEScannerService::class.java).create().startCommand(0, 1)

    /** Whether the advertisement, after the cooldowns have passed, starts AlertService. */
    private fun startsAlert(record: ByteArray, address: String = BUTTON_MAC): Boolean {
        // 121 s is one second past the 120 s cooldown, so an earlier alert never blocks this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        advertise(record, address)
        // nextStartedService removes the start it returns, so each call sees only the starts made
        // since the last call.
        val started = shadowOf(app).nextStartedService ?: return false
        assertEquals(AlertService::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("com.example.iwolf.EXTRA_ALERT_TYPE", 0))
        return true
    }

    @Test
    fun clickFromTheButtonStartsTheAlertUntilTheServiceStops() {
        val scanner = startScanner()
        // The service scans with a single filter, on the MAC saved by pairButton.
        assertEquals(BUTTON_MAC, scans.single().scanFilters().single().deviceAddress)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertTrue(startsAlert(click))

        scanner.destroy()
        assertTrue(scans.isEmpty())
        // Destroying the service stops the scan and releases the wake lock it held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun alertStartsAtMostOnceIn120sAndNeverInTestMode() {
        startScanner()
        assertTrue(startsAlert(click))
        // 100 s after an alert is still inside the 120 s cooldown, so this click is ignored.
        // startsAlert then adds 121 s, 221 s in all, and the next click starts the alert again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100))
        advertise(click)
        assertNull(shadowOf(app).nextStartedService)
        assertTrue(startsAlert(click))

        prefs().edit().putString("flutter.testMode", "1").commit()
        // With flutter.testMode set to "1", a click past the cooldown still starts nothing.
        assertFalse(startsAlert(click))
    }

    @Test
    fun advertisementRules() {
        startScanner()
        // Each case comes after its own 121 s wait, so the cooldown never decides the result.
        assertTrue("double click", startsAlert(serviceData5242(0x06)))
        assertTrue("trailing 0x00", startsAlert(serviceData5242(0x06, 0x00)))
        assertFalse("lone 0x00", startsAlert(serviceData5242(0x00)))
        assertFalse("another MAC", startsAlert(click, "11:22:33:44:55:66"))
        val beacon = IntArray(25) { 0x10 }.apply { this[23] = 0x05 }
        assertTrue("0x004C at byte 23", startsAlert(serviceData5242(0x07) + ad(0xFF, 0x4C, 0x00, *beacon)))
        assertTrue("0x004C anywhere", startsAlert(ad(0xFF, 0x4C, 0x00, 0x02, 0x06, 0x10)))
        assertFalse("other company", startsAlert(ad(0xFF, 0x4D, 0x00, 0x05)))
        assertTrue("other service data", startsAlert(ad(0x03, 0x0F, 0x18) + ad(0x16, 0x0F, 0x18, 0x33, 0x05)))
        assertFalse("no event", startsAlert(serviceData5242(0x01, 0x02)))
    }

    @Test
    fun noStoredMacMeansNoScan() {
        prefs().edit().remove("flutter.ble_mac_address").commit()
        startScanner()
        assertTrue(scans.isEmpty())
    }

    @Test
    fun rehearsalClickPlaysTheTestVoiceAndGivesFeedbackWithoutAlert() {
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        // Creating BLEScannerTestService is enough to start its scan; it is sent no start command
        // before the advertisement arrives.
        val service = Robolectric.buildService(BLEScannerTestService::class.java).create().get()
        advertise(click)

        assertEquals(service.resources.getIdentifier("test_voice", "raw", service.packageName), players.single().sourceResId)
        assertTrue(players.single().isReallyPlaying)
        val feedback = shadowOf(systemService<NotificationManager>()).allNotifications
            .single { it.channelId == "iWolfTestFeedback" }
        assertEquals("Has presionado el click. Tu servicio está funcionando.", feedback.extras.getCharSequence("android.text").toString())
        // A rehearsal click must not start AlertService.
        assertNull(shadowOf(app).nextStartedService)
    }
}
