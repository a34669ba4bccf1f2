// Stand-in for the CleverPush SDK, which no registry serves: told when the user opens a push notification.
package com.cleverpush.listener;

import com.cleverpush.NotificationOpenedResult;

public interface NotificationOpenedListener {

    void notificationOpened(NotificationOpenedResult result);
}
