/*
 * Tests run AlertService end to end under Robolectric. setUp points the service at a local
 * AlertEndpoint through the shared preferences, grants fine location and sets a last known GPS
 * fix. startAlert starts the service with alert type 1. The main looper's fake clock then drives
 * the 10 s countdown, and finishCountdown waits until the send has made the service stop itself.
 * The tests check the channel, the notification, the countdown sound, the posted fields, failed
 * sends and cancellation.
 */
package com.dalnotec.iwolf

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import com.sun.net.httpserver.HttpServer
import endpoint.AlertEndpoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlertServiceTest {
    private lateinit var endpoint: AlertEndpoint
    private val notifications get() = shadowOf(systemService<NotificationManager>())

    @Before
    fun setUp() {
        endpoint = AlertEndpoint(0)
        prefs().edit().putString("flutter.userId", "user-7").putString("flutter.alertUrl", endpoint.url()).commit()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = -33.4489; longitude = -70.6693; time = 1 }
        shadowOf(systemService<LocationManager>()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        // MediaInfo(500, 0) gives every MediaPlayer a 500 ms duration and no preparation delay, so
        // prepare and start finish without a real media file.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
    }

    @After
    fun tearDown() = endpoint.stop()

    private fun startAlert(): AlertService = Robolectric.buildService(
        AlertService::class.java,
        Intent(app, AlertService::class.java).putExtra("com.example.iwolf.EXTRA_ALERT_TYPE", 1)
    ).create().startCommand(0, 1).get()

    /** Lets the 10 s countdown end, then waits for the send to stop the service. */
    private fun finishCountdown(service: AlertService) {
        // Moves the main looper's clock ahead by the full 10 s, so every countdown tick runs
        // before the wait for the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        idleUntil { shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun countdownSendsTheAlertAndStops() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Records every MediaPlayer the service creates, so the test can check that there is
        // exactly one and which raw resource it plays.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val service = startAlert()
        assertEquals("com.dalnotec.iwolf", service.packageName)
        val channel = systemService<NotificationManager>().getNotificationChannel("iWolfAlertsChannel")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        assertEquals("Cancelar Alerta", notifications.getNotification(1001).actions.single().title)
        assertEquals(service.resources.getIdentifier("countdown", "raw", service.packageName), players.single().sourceResId)
        assertTrue(players.single().isReallyPlaying)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val text = notifications.getNotification(1001).extras.getCharSequence(Notification.EXTRA_TEXT)
        // At 3 s into the 10 s countdown the text shows 10 − 3 = 7 seconds left.
        assertEquals("Se enviará una alerta en 7 segundos", text.toString())

        finishCountdown(service)
        // The coordinates arrive as the strings set in setUp, and tipo arrives as the number from
        // EXTRA_ALERT_TYPE.
        val alert = endpoint.alerts().single()
        assertEquals("-33.4489", alert.get("latitud"))
        assertEquals("-70.6693", alert.get("longitud"))
        assertEquals(1, alert.get("tipo"))
        assertEquals("user-7", alert.get("userId"))
    }

    @Test
    fun failedSendsStopTheServiceWithoutAnAlert() {
        // Coarse location alone is enough; with neither permission nothing is sent.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION)
        // First run: neither location permission is held, and the service must still stop without
        // sending.
        finishCountdown(startAlert())
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        prefs().edit().remove("flutter.userId").commit()
        // Second run: a location is available but the user id is gone; this run must also stop
        // with nothing recorded.
        finishCountdown(startAlert())
        assertTrue(endpoint.alerts().isEmpty())

        prefs().edit().putString("flutter.userId", "user-7").commit()
        // A local loopback server on a free port answers 503 to every request, which reaches the
        // branch that logs the response code.
        val refusing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(503, -1); it.close() }
            start()
        }
        prefs().edit().putString("flutter.alertUrl", "http://127.0.0.1:${refusing.address.port}/").commit()
        finishCountdown(startAlert())
        // Once this server has stopped, the same URL refuses connections, so the fourth run fails
        // with an exception rather than a status code.
        refusing.stop(0)
        finishCountdown(startAlert())
        // Only error-level entries under the AlertService tag are counted; one must carry the 503
        // and one must begin with the exception message.
        val logs = ShadowLog.getLogsForTag("AlertService").filter { it.type == Log.ERROR }.map { it.msg }
        assertTrue(logs.contains("❌ Error al enviar la alerta. Código de respuesta: 503"))
        assertTrue(logs.any { it.startsWith("❌ Excepción al enviar la alerta") })
    }

    @Test
    fun cancelActionStopsTheAlertWithoutSending() {
        val service = startAlert()
        // Sending the PendingIntent of the only action starts the service again. Robolectric
        // records that start instead of delivering it, so the test hands the intent to
        // onStartCommand itself, with start id 2.
        notifications.getNotification(1001).actions.single().actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        val cancel = shadowOf(app).nextStartedService
        assertEquals("com.example.iwolf.ACTION_CANCEL_ALERT", cancel.action)
        service.onStartCommand(cancel, 0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(notifications.getNotification(1001))

        // Runs well past the 10 s countdown. The short real sleep gives any send from another
        // thread time to reach the endpoint before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        Thread.sleep(300)
        assertTrue(endpoint.alerts().isEmpty())
        assertNull(notifications.getNotification(1001))
    }
}
