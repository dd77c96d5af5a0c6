// Stand-in for the outlined NotificationManager lookup that the app names E0.d_2 (minified).
package E0;

import android.app.NotificationManager;
import android.content.Context;

public final class d_2 {
    public static Object p(Context context) {
        return context.getSystemService(NotificationManager.class);
    }
}
