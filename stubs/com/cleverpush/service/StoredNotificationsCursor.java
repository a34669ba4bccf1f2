// Stand-in for the CleverPush SDK, which no registry serves: pages through the stored notifications,
// newest first; each getNextPage hands the page after the last one.
package com.cleverpush.service;

import com.cleverpush.Notification;
import com.cleverpush.listener.NotificationsPageCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class StoredNotificationsCursor {

    private final List<Notification> notifications;
    private final int pageSize;
    private int offset = 0;

    public StoredNotificationsCursor(List<Notification> notifications, int pageSize) {
        if (pageSize <= 0) {
            throw new IllegalArgumentException("pageSize muss größer als 0 sein");
        }
        this.notifications = new ArrayList<>(notifications);
        this.pageSize = pageSize;
    }

    public synchronized boolean hasNextPage() {
        return offset < notifications.size();
    }

    public void getNextPage(NotificationsPageCallbackListener listener) {
        List<Notification> page;
        synchronized (this) {
            int end = Math.min(offset + pageSize, notifications.size());
            page = new ArrayList<>(notifications.subList(offset, end));
            offset = end;
        }
        listener.ready(page);
    }
}
