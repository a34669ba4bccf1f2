// Stand-in for the CleverPush SDK, which no registry serves: receives one page of stored notifications.
package com.cleverpush.listener;

import com.cleverpush.Notification;

import java.util.List;

public interface NotificationsPageCallbackListener {

    void ready(List<Notification> notifications);
}
