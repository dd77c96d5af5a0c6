package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult

/**
 * Hands each scan result's device and result to onResult.
 */
class LeScanCallback(
    private val onResult: (BluetoothDevice, ScanResult?) -> Unit
) : ScanCallback() {

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        onResult(result.device, result)
    }
}
