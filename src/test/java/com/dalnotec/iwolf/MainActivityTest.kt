/*
 * Tests reach MainActivity's com.iwolf.channel/ble method channel from the Dart side. call invokes
 * a method through the activity's Flutter engine messenger and returns one of three things: the
 * success value, an error's code, or "notImplemented". The tests check which service each method
 * starts or stops and how isServiceRunning answers for known and unknown names.
 */
package com.dalnotec.iwolf

import android.app.ActivityManager
import android.content.ComponentName
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** The Dart side of the channel: calls a method and returns its answer. */
    private fun MainActivity.call(method: String, arguments: Any? = null): Any? {
        // Read as soon as invokeMethod returns, so a handler that answered later would leave null
        // here.
        var answer: Any? = null
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.iwolf.channel/ble")
            .invokeMethod(method, arguments, object : MethodChannel.Result {
                override fun success(result: Any?) { answer = result }
                // An error is reduced to its code, which is what the query test compares.
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
                override fun notImplemented() { answer = "notImplemented" }
            })
        return answer
    }

    @Test
    fun channelStartsAndStopsTheServices() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.call("startBleService")
        // nextStartedService removes each start as it returns it, so the two starts are checked
        // one at a time and in order.
        assertEquals(BLEScannerService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        activity.call("startLocationService")
        assertEquals(LocationTrackerService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        activity.call("stopBleService")
        assertEquals(BLEScannerService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }

    @Test
    fun channelAnswersQueriesAndRefusesUnknownMethods() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Only the test service is reported as running, so "test" answers true and "ble" false; an
        // unknown name such as "radio" gets the UNKNOWN_SERVICE error.
        val running = ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(activity, BLEScannerTestService::class.java)
        }
        shadowOf(systemService<ActivityManager>()).setServices(listOf(running))
        assertEquals(true, activity.call("isServiceRunning", "test"))
        assertEquals(false, activity.call("isServiceRunning", "ble"))
        assertEquals("UNKNOWN_SERVICE", activity.call("isServiceRunning", "radio"))
        // sendAlert is not a method the channel handles, so the answer is notImplemented.
        assertEquals("notImplemented", activity.call("sendAlert"))
    }
}
