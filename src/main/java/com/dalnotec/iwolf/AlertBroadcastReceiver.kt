/*
 * Receives broadcasts and acts only on the cancel-alert action. For that action it builds an
 * explicit intent for AlertService with the same action and passes it, with the context, to e.u.
 * Any other action is ignored.
 */
package com.dalnotec.iwolf

import E0.e

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class AlertBroadcastReceiver : BroadcastReceiver() {

    private val logTag = "AlertBroadcastReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "com.example.iwolf.ACTION_CANCEL_ALERT") {
            Log.d(logTag, "🔔 Acción de CANCELAR recibida. Enviando señal al servicio.")
            val serviceIntent = Intent(context, AlertService::class.java).apply {
                action = "com.example.iwolf.ACTION_CANCEL_ALERT"
            }
            // Envía la señal de cancelación al servicio
            e.u(context, serviceIntent)
        }
    }
}
