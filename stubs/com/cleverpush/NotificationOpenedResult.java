// Stand-in for the CleverPush SDK, which no registry serves: what the received and opened listeners get:
// the notification concerned.
package com.cleverpush;

public class NotificationOpenedResult {

    private final Notification notification;

    NotificationOpenedResult(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        return "NotificationOpenedResult(id=" + notification.getId() + ", url=" + notification.getUrl() + ")";
    }
}
