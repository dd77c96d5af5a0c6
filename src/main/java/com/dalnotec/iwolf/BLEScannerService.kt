/*
 * Holds a partial wake lock and a foreground notification while a BleClickDetector scans, with
 * this service as its ClickListener. Each click must pass two gates: test mode, read from
 * Flutter's shared preferences, drops it, and a two-minute cooldown drops repeats. A click that
 * passes starts AlertService with alert type 1. A repeated start replaces the detector, and
 * onDestroy stops the scan and releases the wake lock.
 */
package com.dalnotec.iwolf

import app.alert.AndroidHelpers
import app.alert.BleClickDetector
import app.alert.ClickListener

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import io.flutter.plugin.editing.j_2

class BLEScannerService : Service(), ClickListener {

    private val logTag = "BLEScannerService"
    private val notificationChannelId = "BLEScannerChannel"

    private lateinit var wakeLock: PowerManager.WakeLock
    private lateinit var clickDetector: BleClickDetector

    // Anti-spam / cooldown
    private var lastClickTime: Long = 0L
    /**
     * 120000 ms, that is, two minutes between accepted clicks.
     */
    private val cooldownMillis = 120_000L

    // Lee el modo desde SharedPreferences de Flutter
    private fun isTestMode(): Boolean {
        // Flutter's shared_preferences plugin stores values in this file with keys prefixed by
        // "flutter.", hence the prefixed candidate keys.
        val prefs = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE)
        val candidateKeys = listOf("flutter.modoEnsayo", "flutter.modo_ensayo", "flutter.testMode", "flutter.modoPrueba")
        // Returns true if any candidate key holds Boolean true, the string true in any case, the
        // string 1, or the Int 1. Missing keys and other types count as false.
        return candidateKeys.any { key ->
            when (val v = prefs.all[key]) {
                is Boolean -> v
                is String  -> v.equals("true", ignoreCase = true) || v == "1"
                is Int     -> v == 1
                else       -> false
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        Log.d(logTag, "Servicio creado.")
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "iWolfApp::WakeLock")
        // Acquired without a timeout, so it stays held until onDestroy releases it.
        wakeLock.acquire()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(logTag, "Servicio iniciado. modoEnsayo=${isTestMode()}")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            j_2.h()
            val channel = AndroidHelpers.createBleChannel(notificationChannelId)
            AndroidHelpers.setChannelDescription(channel)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(this, notificationChannelId).apply {
            setContentTitle("Escaneo BLE en curso")
            setContentText("Buscando el botón BLE en segundo plano.")
            setSmallIcon(android.R.drawable.ic_search_category_default)
            setPriority(Notification.PRIORITY_LOW)
        }.build()

        startForeground(101, notification)

        // On a repeated start the old detector's scan is stopped before the detector is replaced,
        // so only one scan runs.
        if (::clickDetector.isInitialized) clickDetector.stopScan()
        clickDetector = BleClickDetector(this, this)
        clickDetector.startScan()
        Log.d(logTag, "Escaneo iniciado.")

        // START_STICKY lets the system recreate the service after a kill with a null intent, which
        // this method does not read.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Exceptions are swallowed, for example when onStartCommand never ran and clickDetector is
        // still uninitialized.
        try { clickDetector.stopScan() } catch (e: Exception) {}
        if (wakeLock.isHeld) wakeLock.release()
        Log.d(logTag, "Servicio detenido. Escaneo parado.")
    }

    /**
     * Test mode is read on every click, so switching it from Flutter takes effect without
     * restarting the service.
     */
    override fun onClick() {
        // En ensayo no envía nada real
        if (isTestMode()) {
            Log.d(logTag, "🧪 Modo ENSAYO activo: ignorando envío real para clic (tipo=1).")
            return
        }

        val now = System.currentTimeMillis()
        // With lastClickTime at 0 the first click passes. A second click 30 s later gives elapsed
        // 30000, which is under 120000, so it is ignored with 90 s left.
        val elapsed = now - lastClickTime
        if (elapsed < cooldownMillis) {
            val secsLeft = (cooldownMillis - elapsed) / 1000
            Log.d(logTag, "⏳ Evento ignorado por cooldown. Tiempo restante: ${secsLeft}s")
            return
        }
        // Only accepted clicks move lastClickTime, so ignored clicks do not extend the cooldown.
        lastClickTime = now

        Log.d(logTag, "✅ Evento de clic detectado. Iniciando AlertService.")
        val alertIntent = Intent(this, AlertService::class.java).apply {
            putExtra("com.example.iwolf.EXTRA_ALERT_TYPE", 1) // 1 = CLICK
        }
        // From API 26 this start must use startForegroundService, and AlertService calls
        // startForeground in its onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, alertIntent)
            Log.d(logTag, "✅ Llamada a startForegroundService.")
        } else {
            startService(alertIntent)
            Log.d(logTag, "✅ Llamada a startService.")
        }
    }
}
