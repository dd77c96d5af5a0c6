/*
 * Runs a rehearsal variant of the BLE click scan. onCreate takes a wake lock, creates a
 * low-importance channel, goes foreground with an ongoing notification and starts a
 * BleClickDetector with this service as listener, all once per instance. Each click outside the
 * two-minute cooldown plays res/raw/test_voice, or the default notification sound if that resource
 * is absent, and posts an auto-cancelling confirmation notification. onDestroy stops the scan and
 * releases the player and the wake lock.
 */
package com.dalnotec.iwolf

import app.alert.AndroidHelpers
import app.alert.BleClickDetector
import app.alert.ClickListener

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationCompat

import io.flutter.plugin.editing.j_2

class BLEScannerTestService : Service(), ClickListener {

    private val logTag = "BLEScannerTestService"
    private val notificationChannelId = "BLEScannerTestChannel"

    private lateinit var wakeLock: PowerManager.WakeLock
    private lateinit var clickDetector: BleClickDetector

    // Anti-spam simple
    private var lastClickTime: Long = 0L
    private val cooldownMillis = 120_000L

    // Reproductor para la voz de test
    private var voicePlayer: MediaPlayer? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        Log.d(logTag, "Servicio ENSAYO creado.")

        // WakeLock para mantener vivo el escaneo
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "iWolfApp::TestWakeLock")
        // Held for the whole life of the service and released in onDestroy.
        wakeLock.acquire()

        // Canal de notificación (importancia baja)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, the channel must exist before startForeground below.
            val channel = NotificationChannel(
                notificationChannelId,
                "BLE Scanner Test Channel",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Notificaciones del modo de ensayo (no envía alertas)"
            }
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(channel)
        }

        // Notificación en curso
        val notification = NotificationCompat.Builder(this, notificationChannelId).apply {
            setContentTitle("Acme – Modo Ensayo")
            setContentText("Monitoreando el botón (NO envía alertas)")
            setSmallIcon(android.R.drawable.ic_media_play)
            setPriority(Notification.PRIORITY_LOW)
            setOngoing(true)
        }.build()

        // Id 102 differs from the 101 and 1001 used by the other services, so their notifications
        // do not replace this one.
        startForeground(102, notification)

        // Inicia escaneo BLE para detectar el click
        clickDetector = BleClickDetector(this, this)
        clickDetector.startScan()
        Log.d(logTag, "Escaneo ENSAYO iniciado.")
    }

    /**
     * Setup lives in onCreate, so extra start requests neither restart the scan nor repost the
     * notification. START_STICKY asks the system to recreate the service after a kill.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        super.onDestroy()
        // Exceptions from stopScan are ignored, so the player and wake lock below are still
        // released.
        try { clickDetector.stopScan() } catch (e: Exception) {}
        voicePlayer?.release()
        if (wakeLock.isHeld) wakeLock.release()
        Log.d(logTag, "Servicio ENSAYO detenido.")
    }

    override fun onClick() {
        val now = System.currentTimeMillis()
        val elapsed = now - lastClickTime
        // Same cooldown as the real scanner: a click 30 s after an accepted one has 90 s left and
        // is ignored.
        if (elapsed < cooldownMillis) {
            val secsLeft = (cooldownMillis - elapsed) / 1000
            Log.d(logTag, "⏳ Evento de click ignorado por cooldown. Restan ${secsLeft}s")
            return
        }
        lastClickTime = now

        // Reproducir voz de ENSAYO
        Log.d(logTag, "✅ ENSAYO: click detectado. Reproduciendo voz de test…")
        // Any exception from lookup, creation or playback is logged, and the confirmation
        // notification below is still posted.
        try {
            // Releases the player from an earlier click before creating the next one.
            voicePlayer?.release()
            // Intenta reproducir res/raw/test_voice
            val soundId = resources.getIdentifier("test_voice", "raw", packageName)
            // getIdentifier returns 0 when res/raw has no test_voice, which selects the system
            // notification sound.
            voicePlayer = if (soundId != 0) {
                MediaPlayer.create(this@BLEScannerTestService, soundId).apply {
                    isLooping = false
                    // The player releases itself once playback finishes.
                    setOnCompletionListener { release() }
                    start()
                }
            } else {
                // Fallback: tono de notificación del sistema
                MediaPlayer.create(this, Settings.System.DEFAULT_NOTIFICATION_URI).apply {
                    isLooping = false
                    setOnCompletionListener { release() }
                    start()
                }.also {
                    Log.w(logTag, "⚠️ res/raw/test_voice.mp3 no encontrado. Usando tono del sistema.")
                }
            }
        } catch (e: Exception) {
            Log.e(logTag, "❌ Error reproduciendo voz de test: ${e.message}")
        }

        // Notificación de confirmación
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On API 26+ the feedback channel is created on every accepted click; recreating an
        // existing id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            j_2.h()
            nm.createNotificationChannel(AndroidHelpers.createFeedbackChannel())
        }
        // Posts to the channel id iWolfTestFeedback, so on API 26+ it only shows if a channel with
        // that id exists.
        val fb = NotificationCompat.Builder(this, "iWolfTestFeedback").apply {
            setSmallIcon(android.R.drawable.ic_dialog_info)
            setContentTitle("Acme – Ensayo")
            setContentText("Has presionado el click. Tu servicio está funcionando.")
            setAutoCancel(true)
        }.build()
        // The id is the current millis modulo 100000, in the range 0 to 99999; for example,
        // 123456789 gives 56789. Successive confirmations therefore usually stack rather than
        // replace each other.
        nm.notify((System.currentTimeMillis() % 100000).toInt(), fb)

        // Aquí NO se inicia AlertService: sólo ensayo.
    }

    companion object {
        const val DEFAULT_ALERT_TYPE = 0
    }
}
