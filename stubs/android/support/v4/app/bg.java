// Stand-in for the support library's NotificationCompat.Builder (short name bg), handing on to
// the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class bg {
    private final Notification.Builder builder;
    /** Accent colour. */
    public int y;
    /** Intent sent when the notification is tapped. */
    public PendingIntent d;

    public bg(Context context) { builder = new Notification.Builder(context); }

    /** Title. */
    public bg a(CharSequence title) { builder.setContentTitle(title); return this; }

    /** Small icon. */
    public bg a(int icon) { builder.setSmallIcon(icon); return this; }

    /** Text. */
    public bg b(CharSequence text) { builder.setContentText(text); return this; }

    /** Sound. */
    public bg a(Uri sound) { builder.setSound(sound); return this; }

    /** Cancelled when tapped. */
    public bg a() { builder.setAutoCancel(true); return this; }

    /** Builds the notification. */
    public Notification b() {
        return builder.setColor(y).setContentIntent(d).build();
    }
}
