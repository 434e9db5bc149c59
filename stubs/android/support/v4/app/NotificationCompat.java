// Stand-in for the support library's NotificationCompat.Builder, handing on to the framework's
// Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;
        /** Accent colour. */
        public int mColor;
        /** Intent sent when the notification is tapped. */
        public PendingIntent mContentIntent;

        public Builder(Context context) { builder = new Notification.Builder(context); }

        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }

        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }

        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }

        public Builder setSound(Uri sound) { builder.setSound(sound); return this; }

        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }

        /**
         * Colour and content intent come only from mColor and mContentIntent, because this stub
         * lacks the support library's setColor and setContentIntent.
         */
        public Notification build() {
            return builder.setColor(mColor).setContentIntent(mContentIntent).build();
        }
    }
}
