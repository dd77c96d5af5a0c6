// Stand-in for the outlined platform calls that the app names E0.e (minified).
package E0;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;

public final class e {
    /** Starts a service. */
    public static void u(Context context, Intent intent) {
        context.startService(intent);
    }

    /** An outlined call on a new channel; the caller registers the channel itself. */
    public static void q(NotificationChannel channel) {
    }
}
