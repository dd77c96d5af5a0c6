/*
 * Tests run LocationTrackerService under Robolectric with fine location granted. Creating the
 * service puts it in the foreground, sets flutter.loc_service_active to "1", writes a heartbeat
 * and starts the location loop. idleUntil then waits for the loop to write its results. Destroying
 * the service sets the flag back to "0" and cancels the loop's job.
 */
package com.dalnotec.iwolf

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Location
import android.location.LocationManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class LocationTrackingTest {
    @Before
    fun setUp() = shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)

    @Test
    fun trackerStoresTheLocationUntilDestroyed() {
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 7.770512; longitude = -72.22449; time = 1 }
        shadowOf(systemService<LocationManager>()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        val controller = Robolectric.buildService(LocationTrackerService::class.java).create()
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)
        assertEquals("1", prefs().getString("flutter.loc_service_active", null))
        assertTrue(prefs().contains("flutter.loc_heartbeat"))
        idleUntil { prefs().contains("flutter.loc_lon") }
        // The stored strings have three decimals: 7.770512 gives 7.771 and -72.22449 gives
        // -72.224.
        assertEquals("7.771", prefs().getString("flutter.loc_lat", null))
        assertEquals("-72.224", prefs().getString("flutter.loc_lon", null))

        // The job is read by reflection before destroy, so the test can join it afterwards and see
        // that it was cancelled.
        val loop = ReflectionHelpers.getField<Job>(controller.get(), "locationJob")
        controller.destroy()
        assertEquals("0", prefs().getString("flutter.loc_service_active", null))
        // withTimeout makes a loop that does not stop fail the test after 5 s instead of hanging
        // it.
        runBlocking { withTimeout(5_000) { loop.join() } }
        assertTrue(loop.isCancelled)
    }

    @Test
    fun noLocationIsRecordedAsAnError() {
        // No last known location is set here, so the loop's pass records NO_LOCATION.
        val controller = Robolectric.buildService(LocationTrackerService::class.java).create()
        idleUntil { prefs().contains("flutter.lastErrorCode") }
        assertEquals("NO_LOCATION", prefs().getString("flutter.lastErrorCode", null))
        controller.destroy()
    }
}
