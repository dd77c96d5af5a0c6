// Stand-in for the outlined permission check that the app names F.g_2 (minified): hands on to
// androidx.core's ContextCompat.
package F;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class g_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
