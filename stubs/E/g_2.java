// Stand-in for the notification action that the app's library code names E.g_2 (minified): an
// icon, a title and the PendingIntent that the action's button sends.
package E;

import android.app.PendingIntent;

public class g_2 {
    public final int icon;
    public final CharSequence title;
    public final PendingIntent intent;

    public g_2(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }
}
