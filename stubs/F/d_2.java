// Stand-in for the outlined foreground-service start that the app names F.d_2 (minified): hands
// on to androidx.core's ContextCompat.
package F;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public final class d_2 {
    public static void b(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
