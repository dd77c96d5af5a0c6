/*
 * Runs a ten-second countdown that refreshes the service's countdown notification every second,
 * then sends one alert to a server. onFinish works on the IO dispatcher: it gets the last
 * location, checks connectivity, reads the user id and the endpoint from preferences, and POSTs a
 * JSON body with the coordinates, alert type and user id. Each outcome is handed back on the main
 * thread, either to the service's success or error handler or to a job run through runJob. Once
 * the try block is entered, its finally block runs StopServiceLateJob on every path.
 */
package app.alert

import android.net.ConnectivityManager
import android.app.NotificationManager
import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import com.dalnotec.iwolf.AlertService
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Runs for 10000 ms in total with 1000 ms ticks; onTick receives the remaining time and onFinish
 * fires once at the end.
 */
class CountdownAlertTimer(private val service: AlertService) : CountDownTimer(10000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Integer division rounds down, so 9980 ms remaining shows as 9 seconds.
        val seconds = millisUntilFinished / 1000
        Log.d(service.logTag, "⏰ Alerta en cuenta regresiva: $seconds segundos")
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = service.buildCountdownNotification(seconds)
        // Reusing the same notificationId makes each tick replace the previous notification
        // instead of adding a new one.
        manager.notify(service.notificationId, notification)
    }

    override fun onFinish() {
        // The alert type is read once, before the coroutine starts, and that value is used for the
        // request and for every handler.
        val tipoAlerta = service.alertType
        Log.d(service.logTag, "Cuenta regresiva terminada. Enviando alerta.")

        // A fresh scope that belongs to neither the timer nor the service, so its work keeps
        // running after onFinish returns.
        CoroutineScope(Dispatchers.IO).launch {
            val location = service.fetchLastLocation()

            // This exit and the no-network exit sit outside the try, so only their own stop job
            // runs.
            if (location == null) {
                Log.e(service.logTag, "❌ No se pudo obtener la ubicación. No se enviará la alerta.")
                withContext(Dispatchers.Main) {
                    runJob(StopServiceJob(service, null))
                }
                return@launch
            }

            val connectivityManager =
                service.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Counts as offline when there is no active network at all.
            val isNetworkAvailable = connectivityManager.activeNetworkInfo?.isConnected ?: false

            if (!isNetworkAvailable) {
                Log.e(service.logTag, "❌ No hay conexión a internet. No se enviará la alerta.")
                withContext(Dispatchers.Main) {
                    runJob(StopServiceDelayJob(service, null))
                }
                return@launch
            }

            try {
                val latitud = location.latitude.toString()
                val longitud = location.longitude.toString()

                val prefs = service.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                val userId = prefs.getString("flutter.userId", null)

                // This return is inside the try, so the finally block also runs StopServiceLateJob
                // after StopServiceAfterPlayJob.
                if (userId == null) {
                    Log.e(service.logTag, "❌ userId no encontrado en SharedPreferences. Abortando alerta.")
                    withContext(Dispatchers.Main) {
                        runJob(StopServiceAfterPlayJob(service, null))
                    }
                    return@launch
                }

                // Uses the stored endpoint and falls back to the built-in default when the key is
                // missing.
                val url = URL(prefs.getString("flutter.alertUrl", "https://api.example/dev/alertas"))
                (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    setRequestProperty("Content-Type", "application/json")
                    doOutput = true

                    val jsonBody = JSONObject().apply {
                        put("latitud", latitud)
                        put("longitud", longitud)
                        put("tipo", tipoAlerta)
                        put("userId", userId)
                    }

                    // The body is written as UTF-8 bytes, and use closes the stream before
                    // responseCode waits for the server's status.
                    outputStream.use { it.write(jsonBody.toString().toByteArray()) }

                    val status = responseCode
                    disconnect()

                    withContext(Dispatchers.Main) {
                        sendAlertRequest(status, service, tipoAlerta, latitud, longitud)
                    }
                }
            } catch (e: Exception) {
                // Catches errors from URL parsing, connecting and I/O, as well as JSON errors; the
                // finally block still runs afterwards.
                withContext(Dispatchers.Main) {
                    runJob(SendAlertFailure(service, e, null))
                }
            } finally {
                withContext(Dispatchers.Main) {
                    runJob(StopServiceLateJob(service, null))
                }
            }
        }
    }

    /** The jobs are compiled suspend lambdas; each runs in the calling coroutine, here on Main. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun CoroutineScope.runJob(job: Function2<*, *, *>) =
        (job as suspend CoroutineScope.() -> Any?)(this)

    /**
     * Only exactly 200 counts as success; every other status, including other 2xx codes, goes to
     * handleErrorAlert with the same alert data.
     */
    private fun sendAlertRequest(status: Int, service: AlertService, tipoAlerta: Int, latitud: String, longitud: String) {
        if (status == HttpURLConnection.HTTP_OK) {
            Log.d(service.logTag, "✅ Alerta enviada con éxito")
            service.handleSuccessAlert(tipoAlerta, latitud, longitud)
        } else {
            service.handleErrorAlert(status, tipoAlerta, latitud, longitud)
        }
    }
}
