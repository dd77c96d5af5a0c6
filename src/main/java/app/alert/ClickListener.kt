package app.alert

/**
 * Receives a button click that BleClickDetector decoded outside test mode.
 */
interface ClickListener {
    fun onClick()
}
