package app.alert

import android.content.Context
import com.dalnotec.iwolf.LocationTrackerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.Continuation

/**
 * The location loop that LocationTrackerService launches. Each pass fetches the location; with
 * one, latitude and longitude go into the preferences file shared with Flutter as fmt() strings;
 * with none, the service records the error. Then it waits INTERVAL_MS. It ends when the service
 * cancels its job in onDestroy.
 */
@Suppress("UNUSED_PARAMETER")
class LocationUpdateLoop(
    private val service: LocationTrackerService,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            val location = service.fetchLocation()
            // A pass that was cancelled while fetching writes nothing after onDestroy.
            scope.ensureActive()
            if (location != null) {
                service.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                    .putString("flutter.loc_lat", service.fmt(location.latitude))
                    .putString("flutter.loc_lon", service.fmt(location.longitude))
                    .apply()
            } else {
                service.saveLastError("NO_LOCATION")
            }
            delay(INTERVAL_MS)
        }
    }

    companion object {
        const val INTERVAL_MS = 15_000L
    }
}
