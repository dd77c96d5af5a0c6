/*
 * Listens over BLE for advertisements from one stored MAC address and turns a 0x05 or 0x06 byte in
 * them into a click or a double-click. startScan reads the MAC from the preferences store, checks
 * permissions and the adapter, and starts a low-latency scan filtered by that address, and
 * LeScanCallback hands each result to onScanResult. onScanResult logs the advertisement, then
 * looks for an event code in a fixed order of places and passes the first one found to
 * handleEvent. handleEvent applies a one-second cooldown for each event kind, and dispatchClick
 * then either speaks a test-mode message or calls the ClickListener, depending on a stored flag.
 */
package app.alert

import android.Manifest
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import android.util.Log
import androidx.core.content.ContextCompat
import app.ble.LeScanCallback
import java.util.Locale
import java.util.UUID

/**
 * The listener must be a Service that implements ClickListener: it is cast to Service here and
 * back to ClickListener in dispatchClick, so any other listener throws ClassCastException when the
 * object is built.
 */
class BleClickDetector(
    private val context: Service,
    listener: ClickListener
) {

    // El listener se guarda como el Service que lo implementa
    private val listener: Service = listener as Service

    private var bluetoothAdapter: BluetoothAdapter? = null
    private var scanner: BluetoothLeScanner? = null
    private var scanCallback: LeScanCallback? = null
    /**
     * Set only at the end of startScan; stopScan relies on it, so a stop after a start that
     * returned early, or a second stop, does nothing.
     */
    private var scanning = false

    /**
     * Epoch milliseconds of the last accepted click and double-click; starting at zero lets the
     * first event of each kind pass its cooldown.
     */
    private var lastClickTime = 0L
    private var lastDoubleClickTime = 0L
    /**
     * Read again on every startScan; onScanResult compares each result's address against it.
     */
    private var targetMac: String? = null

    fun startScan() {
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        targetMac = prefs.getString("flutter.ble_mac_address", null)
        Log.d("ClickDetector", "📥 MAC esperada desde SharedPreferences: $targetMac")

        // A null or empty MAC ends the start here with scanning still false, so a later stopScan
        // is a no-op.
        if (targetMac.isNullOrEmpty()) {
            Log.e("ClickDetector", "❌ No hay MAC registrada para este usuario.")
            return
        }

        // Permisos necesarios
        if (!hasBlePermissions()) {
            Log.e("ClickDetector", "❌ Permisos BLE faltantes (ACCESS_FINE_LOCATION / BLUETOOTH_SCAN).")
            return
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // A missing adapter, or one that is switched off, stops the start before a scanner is
        // fetched or any callback is created.
        if (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled) {
            Log.e("ClickDetector", "❌ Bluetooth no disponible o apagado.")
            return
        }

        scanner = bluetoothAdapter?.bluetoothLeScanner

        // ✅ filtro por dirección
        val filter = ScanFilter.Builder()
            .setDeviceAddress(targetMac)
            .build()

        // Low-latency mode trades battery for faster delivery of each press's advertisements.
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .also {
                // ALL_MATCHES reports every matching advertisement, not only the first, so
                // repeated presses keep reaching onScanResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) it.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                // With setLegacy(false), extended advertisements are reported as well as legacy
                // ones.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) it.setLegacy(false)
            }
            .build()

        // The same callback instance is kept so that stopScan can pass it back to the scanner.
        scanCallback = LeScanCallback(this::onScanResult)
        scanner?.startScan(listOf(filter), settings, scanCallback)
        scanning = true
        Log.d("ClickDetector", "📡 Escaneo BLE iniciado (por MAC, modo LOW_LATENCY).")
    }

    fun stopScan() {
        // Stops only a scan this object started; if the permissions were revoked in the meantime,
        // it returns with scanning still true.
        if (scanning && scanner != null && scanCallback != null) {
            if (!hasBlePermissions()) return
            scanner?.stopScan(scanCallback)
            scanning = false
            Log.d("ClickDetector", "🛑 Escaneo BLE detenido")
        }
    }

    // --- Lógica central de escucha de eventos ---
    fun onScanResult(device: BluetoothDevice, result: ScanResult?) {
        // Checks the address again on top of the scan filter, so results from any other device are
        // dropped before anything is parsed.
        if (device.address != targetMac) return
        val rec = result?.scanRecord ?: run {
            Log.d("ClickDetector", "⚠️ scanRecord nulo para ${device.address}")
            return
        }

        // Loguea TODO lo anunciado
        // Manufacturer data

        val mfg = rec.manufacturerSpecificData

        // For logging only: each manufacturer entry is printed with its 16-bit id and its payload
        // in hex, and nothing here affects detection.
        if (mfg == null || mfg.size() == 0) {

            Log.v("ClickDetector", "MFG: (vacío)")

        } else {

            for (i in 0 until mfg.size()) {

                val id = mfg.keyAt(i)

                val data = mfg.valueAt(i)

                val hex = bytesToHex(data)

                // Masking with 0xFFFF keeps the id to four hex digits; for example, an id of 76
                // logs as MFG[0x004C].
                Log.v("ClickDetector", "MFG[${"0x%04X".format(Locale.US, id and 0xFFFF)}] len=${data?.size ?: 0} hex=$hex")

            }

        }



        // Service UUIDs + service data

        val uuids = rec.serviceUuids ?: emptyList()

        // Also for logging only: each advertised service UUID is printed with its service-data
        // payload, or "-" if it has none.
        if (uuids.isEmpty()) {

            Log.v("ClickDetector", "SRV: (sin UUIDs)")

        } else {

            for (p in uuids) {

                val data = rec.getServiceData(p) // si existe, payload de ese UUID

                val hex = bytesToHex(data)

                val u = p.uuid

                Log.v("ClickDetector", "SRV[${u.shortUuid()}] len=${data?.size ?: 0} hex=$hex")

            }

        }



        // 1) Último byte de Service Data 0x5242
        val sd5242 = rec.getServiceData(SERVICE_UUID_5242)
        // First source is the Service Data under SERVICE_UUID_5242; a code found there returns
        // before the manufacturer data is examined.
        var evt5242: Int? = null
        if (sd5242 != null && sd5242.isNotEmpty()) {
            // usa el último
            val last = sd5242.last().toInt() and 0xFF
            // si el último es 0x00 y hay >=2 bytes, toma el penúltimo como plan B
            val secondLast = if (sd5242.size >= 2) (sd5242[sd5242.size-2].toInt() and 0xFF) else -1
            // A payload of 01 06 00 ends in 0x00, so the 0x06 before it is picked. A payload of 06
            // alone has secondLast -1 and picks 6. A lone 00 keeps 0x00, which the next step maps
            // to null.
            val picked = when {
                last == 0x00 && secondLast != -1 -> secondLast
                else -> last
            }
            // Only 0x05 and 0x06 count; any other picked byte leaves evt5242 null, and the search
            // moves on to the manufacturer data.
            evt5242 = when (picked and 0xFF) {
                0x05, 0x06 -> picked
                else -> null
            }
        }
        if (evt5242 != null) {
            Log.v("ClickDetector", "📦 SRV[5242] evt=${formatEvt(evt5242)}")
            handleEvent(evt5242)
            return
        }

// 2) Manufacturer Data 0x004C (iBeacon): preferimos desde @23, luego @23 exacto, luego scan total
        val mfgData = rec.getManufacturerSpecificData(0x004C)

        // Second source is the manufacturer entry with id 0x004C, tried in three passes that stop
        // at the first hit.
        var evtMfg: Int? = null
        if (mfgData != null) {
            // 2a) preferir lo que sigue al iBeacon minor (índice 22) => evento desde 23
            if (evtMfg == null && mfgData.size > 23) {
                // Takes the first 0x05 or 0x06 at index 23 or later. For example, in a 30-byte
                // payload where index 23 is 0x02 and index 25 is 0x06, the result is 0x06.
                val aligned = findEventCode(23, mfgData)
                if (aligned != null) {
                    evtMfg = aligned
                    Log.v("ClickDetector", "📦 MFG post-iBeacon len=${mfgData.size} evt=${formatEvt(evtMfg)}")
                }
            }
            // 2b) intenta justo en 0x17
            if (evtMfg == null && mfgData.size > 23) {
                val b = mfgData[23].toInt() and 0xFF
                if (b == 0x05 || b == 0x06) {
                    evtMfg = b
                    Log.v("ClickDetector", "📦 MFG legacy idx23 len=${mfgData.size} evt=${formatEvt(evtMfg)}")
                }
            }
            // 2c) fallback: buscar 05/06 en cualquier parte (último resguardo)
            if (evtMfg == null) {
                // Scans from index 0, so payloads of 23 bytes or fewer are checked only here; any
                // byte equal to 0x05 or 0x06 is taken as the event.
                val any = findEventCode(0, mfgData)
                if (any != null) {
                    evtMfg = any
                    Log.v("ClickDetector", "📦 MFG scan total len=${mfgData.size} evt=${formatEvt(evtMfg)}")
                }
            }
        }
        if (evtMfg != null) {
            handleEvent(evtMfg)
            return
        }

        // 3) Último intento: cualquier Service Data con 05/06
        var evtAny: Int? = null
        // Third source is the service data of every advertised UUID in list order; the first
        // payload holding 0x05 or 0x06 wins and ends the loop.
        for (p in rec.serviceUuids ?: emptyList()) {
            val d = rec.getServiceData(p) ?: continue
            val tail = findEventCode(0, d)
            if (tail != null) {
                evtAny = tail
                Log.v("ClickDetector", "📦 SRV any ${p.uuid.shortUuid()} len=${d.size} evt=${formatEvt(evtAny)}")
                break
            }
        }
        if (evtAny != null) {
            handleEvent(evtAny)
            return
        }

        // Nada
        Log.d("ClickDetector", "🔕 Sin evento reconocible para ${device.address}")
    }

    /**
     * Writes two hex digits per byte for at most 64 bytes and appends an ellipsis if there are
     * more; null gives "-". For example, bytes 0x0A and 0xFF give "0AFF".
     */
    private fun bytesToHex(bytes: ByteArray?): String {
        if (bytes == null) return "-"
        val sb = StringBuilder(bytes.size * 2)
        val max = minOf(bytes.size, 64) // evita logs gigantes
        for (i in 0 until max) sb.append("%02X".format(bytes[i]))
        if (bytes.size > 64) sb.append("…")
        return sb.toString()
    }

    // Busca el primer 05/06 a partir de startIdx
    private fun findEventCode(startIdx: Int, bytes: ByteArray): Int? {
        // Returns null when startIdx is at or past the end, for example a 23-byte payload searched
        // from index 23.
        for (i in startIdx until bytes.size) {
            val b = bytes[i].toInt() and 0xFF
            if (b == 0x05 || b == 0x06) return b
        }
        return null
    }

    private fun formatEvt(b: Int) = "0x%02X".format(Locale.US, b and 0xFF)
    /**
     * A UUID built on the Bluetooth base UUID prints as its four hex digits, so
     * 00005242-0000-1000-8000-00805f9b34fb shows as 5242; any other UUID prints in full.
     */
    private fun UUID.shortUuid(): String {
        val s = this.toString()
        // Si es tipo 0000XXXX-0000-1000-8000-00805f9b34fb → mostrar XXXX
        if (s.startsWith("0000") && s.endsWith("-0000-1000-8000-00805f9b34fb")) {
            return s.substring(4, 8).uppercase(Locale.US)
        }
        return s
    }

    /**
     * Each kind has its own 1000 ms window, measured from the last accepted event of that kind. A
     * click at t=0 and another at t=800 drop the second one, while a double-click at t=800 is
     * still dispatched. Both kinds lead to the same dispatchClick, and other codes do nothing.
     */
    fun handleEvent(evt: Int) {
        val now = System.currentTimeMillis()
        when (evt) {
            0x05 -> {                       // Click normal
                if (now - lastClickTime < 1000) { Log.d("ClickDetector", "⏳ Click ignorado (cooldown)"); return }
                lastClickTime = now; Log.d("ClickDetector", "✅ CLICK (0x05)"); dispatchClick()
            }
            0x06 -> {                       // Doble click
                if (now - lastDoubleClickTime < 1000) { Log.d("ClickDetector", "⏳ DoubleClick ignorado (cooldown)"); return }
                lastDoubleClickTime = now; Log.d("ClickDetector", "✅ DOUBLE CLICK (0x06)"); dispatchClick()
            }
        }
    }

    private fun dispatchClick() {
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        // Read on every dispatch and defaults to true, so if the flag was never stored only the
        // spoken message plays and the listener is never called.
        val estaEnModoEnsayo = prefs.getBoolean("flutter.modoEnsayo", true)
        if (estaEnModoEnsayo) {
            Log.d("ClickDetector", "Modo PRUEBA → TTS (no se envía alerta)")
            val appContext = context.applicationContext
            // The speak call is posted to TtsManager.handler with the application context rather
            // than the Service itself.
            TtsManager.handler.post {
                TtsManager.speak(
                    appContext,
                    "Alerta de pánico. Está en modo de prueba. " +
                            "Al activar la versión completa, se enviará una señal de alerta a " +
                            "los contactos registrados y también a autoridades locales. " +
                            "Tiene diez segundos para cancelar en caso de error. " +
                            "Mantenga la calma. Su seguridad es prioridad."
                )
            }
        } else {
            Log.d("ClickDetector", "Modo ALERTA → notificar listener")
            (listener as ClickListener).onClick()
        }
    }

    /** Chequea permisos BLE en runtime */
    private fun hasBlePermissions(): Boolean {
        // Fine location is required on every version; BLUETOOTH_SCAN is checked only from Android
        // 12 (S) on, and older versions count it as granted.
        val hasLoc = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val hasScan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true // en < S no hay permiso p/ scan en runtime
        }
        return hasLoc && hasScan
    }

    companion object {
        // Service UUID 0x5242 en formato 128-bit
        private val SERVICE_UUID_5242 = ParcelUuid(UUID.fromString("00005242-0000-1000-8000-00805f9b34fb"))
    }
}
