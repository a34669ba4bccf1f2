// Stand-in for the CleverPush SDK, which no registry serves: told when a push notification arrives.
package com.cleverpush.listener;

import com.cleverpush.NotificationOpenedResult;

public interface NotificationReceivedListener {

    void notificationReceived(NotificationOpenedResult result);
}
