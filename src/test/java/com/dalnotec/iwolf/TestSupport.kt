package com.dalnotec.iwolf

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

val app: Application get() = RuntimeEnvironment.getApplication()

fun prefs(): SharedPreferences = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

/** Runs the main looper until [done] holds, while work on other threads posts back to it. */
fun idleUntil(done: () -> Boolean) {
    // Counted in passes: this package's clock calls follow the test clock, which stands still here.
    repeat(1000) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("condition not met in 10 s", done())
}

inline fun <reified T : Any> systemService(): T = app.getSystemService(T::class.java)!!

const val BUTTON_MAC = "AA:BB:CC:DD:EE:FF"

/** One advertisement structure: length, type, data. */
fun ad(type: Int, vararg data: Int): ByteArray =
    byteArrayOf((data.size + 1).toByte(), type.toByte()) + data.map { it.toByte() }.toByteArray()

fun serviceData5242(vararg payload: Int) = ad(0x16, 0x42, 0x52, *payload)

/** Sets up Bluetooth, the permissions and the button's MAC, as the app has them once paired. */
fun pairButton() {
    shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, BLUETOOTH_SCAN)
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    prefs().edit().putString("flutter.ble_mac_address", BUTTON_MAC).commit()
    // The test clock starts near 0; a phone's is long past the first 120 s cooldown.
    ShadowSystemClock.advanceBy(Duration.ofDays(1))
}

/** Delivers an advertisement to the running scan, as the platform does. */
fun advertise(record: ByteArray, address: String = BUTTON_MAC) {
    val adapter = BluetoothAdapter.getDefaultAdapter()
    val scanRecord = ReflectionHelpers.callStaticMethod<ScanRecord>(
        ScanRecord::class.java, "parseFromBytes", ReflectionHelpers.ClassParameter.from(ByteArray::class.java, record)
    )
    val result = ScanResult(adapter.getRemoteDevice(address), scanRecord, -50, 0)
    shadowOf(adapter.bluetoothLeScanner).activeScans.single().scanCallback()!!
        .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
    shadowOf(Looper.getMainLooper()).idle()
}
