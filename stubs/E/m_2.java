// Stand-in for the notification builder that the app's library code names E.m_2 (minified): it
// keeps the builder's fields and builds a platform Notification from them.
package E;

import android.app.Notification;
import android.content.Context;

import java.util.ArrayList;

public class m_2 {
    /** The longest title or text kept; longer ones are cut. */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    private final Context context;
    private final String channelId;

    /** Title and text. */
    public CharSequence e;
    public CharSequence f;
    /** Holds the small icon and the flags. */
    public Notification w = new Notification();
    /** Priority, category and visibility. */
    public int j;
    public String p;
    public int s;
    /** Action buttons. */
    public ArrayList<g_2> b = new ArrayList<>();

    public m_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence b(CharSequence text) {
        if (text == null || text.length() <= MAX_CHARSEQUENCE_LENGTH) {
            return text;
        }
        return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
    }

    /** Sets or clears one of the notification's flags. */
    public void d(int flag, boolean on) {
        if (on) {
            w.flags |= flag;
        } else {
            w.flags &= ~flag;
        }
    }

    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setContentTitle(e)
                .setContentText(f)
                .setSmallIcon(w.icon)
                .setPriority(j)
                .setCategory(p)
                .setVisibility(s);
        for (g_2 action : b) {
            builder.addAction(action.icon, action.title, action.intent);
        }
        Notification notification = builder.build();
        notification.flags |= w.flags;
        return notification;
    }
}
