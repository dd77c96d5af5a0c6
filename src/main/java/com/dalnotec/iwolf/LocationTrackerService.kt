package com.dalnotec.iwolf

import app.alert.AndroidHelpers
import app.alert.LocationUpdateLoop
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApi
import V1.d_2
import io.flutter.plugin.editing.j_2
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Foreground service that keeps one location loop alive and mirrors its state into the preferences
 * file shared with Flutter.
 */
@SuppressLint("MissingPermission")
class LocationTrackerService : Service() {

    private val TAG = "LocationTrackerService"
    private val CHANNEL_ID = "iWolfLocationChannel"
    private val NOTIFICATION_ID = 2001

    private lateinit var fusedLocationClient: d_2
    private var locationJob: Job? = null

    companion object {
        /** The service's location fetch, for callers outside the service. */
        @JvmStatic
        suspend fun fetchLastLocation(service: LocationTrackerService): Location? = service.fetchLocation()
    }

    override fun onCreate() {
        super.onCreate()

        // ✅ Inicializar cliente de ubicación
        fusedLocationClient = d_2(
            this,
            d_2.j,
            Api.ApiOptions.NO_OPTIONS,
            GoogleApi.Settings.DEFAULT_SETTINGS
        )

        // ✅ Crear canal de notificación (Android O+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            j_2.h()
            val channel = AndroidHelpers.createLocationChannel(CHANNEL_ID)
            val manager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }

        // ✅ Crear notificación persistente
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
        builder.setContentTitle("Velmar activo")
        builder.setContentText("VELMAR contigo en cada paso")
        builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
        builder.setPriority(NotificationCompat.PRIORITY_LOW)
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE)
        builder.setOngoing(true)
        val notification = builder.build()
        // The persistent notification goes up before the loop launches, so tracking never runs
        // without it.
        startForeground(NOTIFICATION_ID, notification)
        Log.d(TAG, "🚀 Servicio creado y en foreground.")

        // ✅ Marcar el estado del servicio (activo)
        setServiceActive(true)

        // ✅ Heartbeat inicial SIEMPRE
        writeHeartbeat()

        // ✅ Evitar duplicados
        if (locationJob != null) {
            Log.d(TAG, "🔄 Bucle ya activo.")

        } else {
            // ✅ Lanzar loop
            val scope = CoroutineScope(Dispatchers.IO)
            // The job is kept so onDestroy can cancel it; otherwise the loop would outlive the
            // service.
            locationJob = scope.launch(block = LocationUpdateLoop(this, null))
        }
    }

    /**
     * The intent is never read, so a sticky restart that delivers a null intent behaves the same
     * as a normal start.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Sticky = reinicia automáticamente si Android lo mata
        return START_STICKY
    }

    override fun onDestroy() {
        // locationJob is null if the loop was never launched, and the ?. call then skips
        // cancelling.
        locationJob?.cancel()
        Log.d(TAG, "🩹 Servicio destruido y bucle cancelado.")
        setServiceActive(false)

        // ✅ Heartbeat final
        writeHeartbeat()

        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    // ======================
    // UTILIDADES INTERNAS
    // ======================

    private fun getPrefs(): SharedPreferences =
        getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

    /**
     * Guarda las claves:
     * - lastErrorCode / flutter.lastErrorCode
     * - lastErrorAtMs  / flutter.lastErrorAtMs
     */
    internal fun saveLastError(code: String) {
        val now = System.currentTimeMillis()

        // Each value goes under a short key and a "flutter."-prefixed key; the Flutter
        // shared_preferences plugin reads only the prefixed form from FlutterSharedPreferences.
        saveStringPair("lastErrorCode", "flutter.lastErrorCode", code)

        // Guardamos milisegundos epoch
        saveLongPair("lastErrorAtMs", "flutter.lastErrorAtMs", now)
    }

    /**
     * Heartbeat:
     * - loc_heartbeat / flutter.loc_heartbeat
     * - heartbeatTs / flutter.heartbeatTs
     */
    private fun writeHeartbeat() {
        // One timestamp feeds both keys, so readers of either key see the same value.
        val now = System.currentTimeMillis()
        saveLongPair("loc_heartbeat", "flutter.loc_heartbeat", now)
        saveLongPair("heartbeatTs", "flutter.heartbeatTs", now)
    }

    /**
     * Escribe un Long en ambas claves (clave corta + clave con prefijo "flutter.").
     */
    private fun saveLongPair(shortKey: String, longKey: String, value: Long) {
        // 1) Guardado "normal"
        try {
            // Each key gets its own edit and try, so a failure on one key still lets the other be
            // written. apply() writes to disk asynchronously, so disk errors are not caught here.
            getPrefs().edit().putLong(shortKey, value).apply()
        } catch (_: Exception) {
            // No crashear si prefs falla por cualquier motivo.
        }

        // 2) Guardado compatible con Flutter
        try {
            getPrefs().edit().putLong(longKey, value).apply()
        } catch (_: Exception) {
        }
    }

    /**
     * Igual que saveLongPair pero para Strings.
     */
    private fun saveStringPair(shortKey: String, longKey: String, value: String) {
        // 1) Guardado "normal"
        try {
            getPrefs().edit().putString(shortKey, value).apply()
        } catch (_: Exception) {
        }

        // 2) Guardado compatible con Flutter
        try {
            getPrefs().edit().putString(longKey, value).apply()
        } catch (_: Exception) {
        }
    }

    private fun setServiceActive(active: Boolean) {
        try {
            // Stored as the string "1" or "0" under the prefixed key only, with no short-key copy.
            getPrefs().edit()
                .putString("flutter.loc_service_active", if (active) "1" else "0")
                .apply()
        } catch (_: Exception) {
        }
    }

    /**
     * Formatea a 3 decimales con locale US:
     * - 7.770512 -> "7.771"
     */
    internal fun fmt(value: Double): String =
        String.format(Locale.US, "%.3f", value)

    /**
     * Última ubicación del cliente de ubicación; si falla o es null,
     * usa findBestLastLocation().
     */
    internal suspend fun fetchLocation(): Location? {
        // Returns null only when both the client and the provider scan yield nothing.
        return try {
            val location = fusedLocationClient.d().await()
            location ?: findBestLastLocation()
        } catch (_: Exception) {
            findBestLastLocation()
        }
    }

    /**
     * Fallback si getLastLocation() falla:
     * recorre providers y busca la ubicación más reciente por timestamp.
     */
    private fun findBestLastLocation(): Location? {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only enabled providers are scanned; an empty list returns null.
        val providers = lm.getProviders(true)
        var best: Location? = null

        // Recorremos providers activos y elegimos la ubicación con time más reciente
        for (provider in providers) {
            // A SecurityException from any provider ends the whole scan and discards locations
            // already found.
            try {
                val loc = lm.getLastKnownLocation(provider)
                // A strictly newer time is required, so on a tie the provider earlier in the list
                // wins.
                if (loc != null && (best == null || loc.time > best.time)) {
                    best = loc
                }
            } catch (_: SecurityException) {
                // Sin permiso de ubicación: no devolvemos nada
                return null
            } catch (_: Exception) {
                // Cualquier otro error lo ignoramos
            }
        }
        return best
    }
}
