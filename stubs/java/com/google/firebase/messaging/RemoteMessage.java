// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging).
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * A push message read from the extras of the Intent that delivered it.
 */
public class RemoteMessage {

    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String body = extras == null ? null : extras.getString("gcm.notification.body");
        notification = body == null ? null
                : new Notification(extras.getString("gcm.notification.title"), body);
    }

    /** The notification part, or null when the message carries no notification body. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
