// Stand-in for the fused location client that the app names V1.d_2 (minified), a device service
// that is not rebuilt: it hands on to the platform's LocationManager.
package V1

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

@Suppress("UNUSED_PARAMETER")
class d_2(context: Context, api: Any, options: Any, settings: Any) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The device's last known location: the newest of the enabled providers' fixes, or null. */
    fun d(): Task<Location?> = try {
        Tasks.forResult(
            locationManager.getProviders(true)
                .mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        )
    } catch (e: SecurityException) {
        Tasks.forException(e)
    }

    companion object {
        /** The location API that the client is built for. */
        @JvmField
        val j = Any()
    }
}
