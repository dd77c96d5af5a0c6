/*
 * Runs an emergency alert countdown as a foreground service. A start intent records the alert
 * type, posts an ongoing notification whose Cancel action broadcasts to AlertBroadcastReceiver,
 * plays the countdown sound once and starts a CountdownAlertTimer built on this instance. A cancel
 * intent instead stops the timer, the sound and the notification, then stops the service. The
 * companion fetchLastLocation checks location permission before awaiting the object in
 * fusedLocationClient. The internal members give the rest of the module access to alert state, the
 * notification builder and the SendAlertRequest handlers.
 */
package com.dalnotec.iwolf

import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApi

import V1.d_2

import app.alert.AndroidHelpers
import app.alert.CountdownAlertTimer
import app.alert.SendAlertRequest

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.media.MediaPlayer
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import java.net.HttpURLConnection

import io.flutter.plugin.editing.j_2

import kotlinx.coroutines.tasks.await

class AlertService : Service() {

    @JvmField val logTag = "AlertService"
    private val channelId = "iWolfAlertsChannel"
    /**
     * The same id is used by startForeground, cancelAlert and onDestroy, so cancelling it removes
     * the single foreground notification.
     */
    internal val notificationId = 1001
    private var countDownTimer: CountDownTimer? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Assigned in onCreate. Calling fetchLastLocation on an instance before onCreate has run
     * throws, because this lateinit field is still unset.
     */
    private lateinit var fusedLocationClient: d_2

    // 🔔 Tipo de alerta actual (0 = default, 1 = click).
    internal var alertType: Int = DEFAULT_ALERT_TYPE

    companion object {
        // Tipo de alerta usado cuando el intent no indica ninguno.
        const val DEFAULT_ALERT_TYPE: Int = 0

        // Suspend util para obtener la última ubicación
        @JvmStatic
        suspend fun fetchLastLocation(service: AlertService): Location? {
            // Either fine or coarse location permission is enough to proceed.
            val hasPermission =
                ContextCompat.checkSelfPermission(service, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(service, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED

            if (!hasPermission) {
                Log.e(service.logTag, "❌ Permiso de ubicación no concedido. No se puede obtener la ubicación.")
                return null
            }
            // Suspends until the task returned by d() completes. Any exception is logged and
            // turned into null, so callers get null both when permission is missing and when the
            // lookup fails.
            return try {
                service.fusedLocationClient.d().await()
            } catch (e: Exception) {
                Log.e(service.logTag, "❌ Error al obtener la ubicación: ${e.message}")
                null
            }
        }
    }

    internal suspend fun fetchLastLocation() = fetchLastLocation(this)

    override fun onCreate() {
        super.onCreate()
        fusedLocationClient = d_2(this, d_2.j, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(logTag, "✅ AlertService.kt: Método onStartCommand iniciado.")
        // Checked before anything else, so a cancel intent never posts the notification, plays
        // sound or starts a timer.
        val isCancelAction = intent?.action == "com.example.iwolf.ACTION_CANCEL_ALERT"

        if (isCancelAction) {
            Log.d(logTag, "🔔 Acción de cancelación recibida. Deteniendo la alerta.")
            cancelAlert()
            return START_NOT_STICKY
        }

        // ✅ Leer el tipo de alerta desde el intent si viene. Si no, usa el default.
        alertType = intent?.getIntExtra("com.example.iwolf.EXTRA_ALERT_TYPE", DEFAULT_ALERT_TYPE)
            ?: DEFAULT_ALERT_TYPE

        // Crea canal y lanza el foreground con countdown a cancelar
        createNotificationChannelIfOreoOrAbove()
        // The posted text shows 10 seconds; buildCountdownNotification can rebuild it with another
        // count.
        startForegroundWithCountdownNotification(10)

        Log.d(logTag, "Preparando cuenta regresiva y sonido.")
        try {
            // getIdentifier returns 0 when no raw resource named countdown exists, which takes the
            // error branch and plays nothing.
            val soundResourceId = resources.getIdentifier("countdown", "raw", packageName)
            if (soundResourceId != 0) {
                mediaPlayer?.release()
                mediaPlayer = MediaPlayer.create(this, soundResourceId)
                mediaPlayer?.isLooping = false
                mediaPlayer?.start()
                Log.d(logTag, "Sonido de cuenta regresiva iniciado.")
            } else {
                Log.e(logTag, "❌ Error: Recurso de sonido 'countdown.mp3' no encontrado.")
            }
        } catch (e: Exception) {
            Log.e(logTag, "❌ Error al reproducir el sonido: ${e.message}")
        }

        // Cancelling the old timer first keeps a repeated start from running two countdowns at
        // once.
        countDownTimer?.cancel()
        countDownTimer = CountdownAlertTimer(this).start()

        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service to resume the countdown.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        mediaPlayer?.release()
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
        Log.d(logTag, "Servicio de alerta detenido.")
    }

    private fun cancelAlert() {
        Log.d(logTag, "Canceling alert.")
        countDownTimer?.cancel()
        mediaPlayer?.stop()
        mediaPlayer?.release()
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
        // stopSelf leads to onDestroy, which cancels the timer and the notification a second time.
        stopSelf()
    }

    private fun startForegroundWithCountdownNotification(countdownSeconds: Long) {
        val notification = buildAlertNotification(countdownSeconds)
        startForeground(notificationId, notification)
    }

    /**
     * Lets module code holding this service rebuild the notification with a different count; for
     * example, 3 gives the text for 3 seconds.
     */
    internal fun buildCountdownNotification(countdownSeconds: Long) = buildAlertNotification(countdownSeconds)

    /** The outcome of a sent alert; SendAlertRequest logs it with type and coordinates. */
    internal fun handleSuccessAlert(tipo: Int, latitud: String, longitud: String) =
        SendAlertRequest(HttpURLConnection.HTTP_OK, this, tipo, latitud, longitud, null).invokeSuspend(Unit)

    /**
     * Same as handleSuccessAlert, but passes the given HTTP code instead of 200.
     */
    internal fun handleErrorAlert(code: Int, tipo: Int, latitud: String, longitud: String) =
        SendAlertRequest(code, this, tipo, latitud, longitud, null).invokeSuspend(Unit)

    private fun buildAlertNotification(countdownSeconds: Long): Notification {
        // Cancel is routed as a broadcast to AlertBroadcastReceiver, which builds a cancel intent
        // aimed at this service.
        val cancelIntent = Intent(this, AlertBroadcastReceiver::class.java).apply {
            action = "com.example.iwolf.ACTION_CANCEL_ALERT"
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds.
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and above.
        val cancelPendingIntent: PendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            cancelIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(this, channelId).apply {
            setContentTitle("¡Alerta de emergencia!")
            setContentText("Se enviará una alerta en $countdownSeconds segundos")
            setSmallIcon(android.R.drawable.ic_dialog_alert)
            setPriority(Notification.PRIORITY_MAX)
            setCategory(Notification.CATEGORY_ALARM)
            // Ongoing, so the user cannot swipe it away and must use the Cancel action.
            setOngoing(true)
            addAction(NotificationCompat.Action(0, "Cancelar Alerta", cancelPendingIntent))
            setVisibility(Notification.VISIBILITY_PUBLIC)
        }.build()
    }

    private fun createNotificationChannelIfOreoOrAbove() {
        // Notification channels exist only from API 26; older versions skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            j_2.h()
            val channel = AndroidHelpers.createAlertChannel(channelId)
            E0.e.q(channel)
            val mgr = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists does not duplicate it, so repeated starts
            // are harmless.
            mgr.createNotificationChannel(channel)
        }
    }
}
