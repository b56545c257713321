/*
 * Wraps the platform's Notification.Builder in a small fluent builder. Each setter passes its
 * value straight through and returns the same Builder, and build hands back the platform's
 * Notification. TextStyle carries a single text that setStyle uses both as the content text and as
 * the expanded big text, so one value serves both views.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/** Builds android.app.Notification objects for the app's push messages. */
public final class Notifications {

    private Notifications() {
    }

    /** A long text: shown whole when the notification is expanded, and as its content text. */
    public static final class TextStyle {
        CharSequence text;

        public TextStyle setText(CharSequence text) {
            this.text = text;
            return this;
        }
    }

    public static final class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            // The notification's time is the moment this Builder is made, not the moment build is
            // called.
            builder = new Notification.Builder(context).setWhen(System.currentTimeMillis());
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setStyle(TextStyle style) {
            // The text is read from the style when this is called, so set it on the TextStyle
            // before passing the style in.
            builder.setContentText(style.text).setStyle(new Notification.BigTextStyle().bigText(style.text));
            return this;
        }

        /**
         * This takes no argument, so auto-cancel can only be turned on here.
         */
        public Builder setAutoCancel() {
            builder.setAutoCancel(true);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
