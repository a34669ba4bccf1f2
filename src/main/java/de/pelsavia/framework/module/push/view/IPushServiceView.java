package de.pelsavia.framework.module.push.view;

import java.util.Map;

/**
 * A push settings screen as its presenter sees it.
 */
public interface IPushServiceView {

    /**
     * Builds the entries from the answer of fetchServicesAndSubscriptions; may be called off the
     * main thread.
     */
    void createServiceViews(Map<String, Object> serviceMap, boolean isCustomerTopicEnabled);

    /**
     * The customer-topic state changed: params[0] = whether the user is logged in. Screens without
     * a customer topic ignore it.
     */
    default void notify(Object... params) {
    }

    /**
     * Called for every answer, also when loading failed.
     */
    void hideProgressDialog();
}
