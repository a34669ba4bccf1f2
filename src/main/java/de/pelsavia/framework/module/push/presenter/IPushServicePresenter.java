package de.pelsavia.framework.module.push.presenter;

import de.pelsavia.framework.module.push.pushedarticle.PushNotificationSetupTask;
import de.pelsavia.framework.module.push.utils.FirebaseHelper;

import java.util.Map;

/**
 * Loads the push services and subscribes or unsubscribes this device.
 */
public interface IPushServicePresenter {

    /**
     * @param treeId the subtree to load, null for the top level
     */
    void fetchData(String treeId);

    /**
     * @return whether the answer offers the customer topic
     */
    boolean isCustomerTopic(Map<String, Object> serviceMap);

    /**
     * @param type "pushService" (id = the service's id) or "customerTopic" (id null)
     */
    void enablePushService(boolean enable, String type, String id, PushNotificationSetupTask setupTask, FirebaseHelper firebaseHelper);
}
