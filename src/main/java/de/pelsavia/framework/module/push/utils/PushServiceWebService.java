/*
 * Requests the push services and current subscriptions for this device from the F-CMS and hands
 * the raw response to the callback given at construction. The device is identified by
 * FirebaseHelper's stored token, which is "" when none is stored. A tree id can narrow the
 * request.
 */
package de.pelsavia.framework.module.push.utils;

import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;

import java.util.HashMap;
import java.util.Map;

public class PushServiceWebService extends BasicClass {

    FcmsWebservice.IWebserviceCallback callback;

    public PushServiceWebService(FcmsWebservice.IWebserviceCallback callback) {
        this.callback = callback;
    }

    public void fetchServicesAndSubscriptions(String treeId) {

        String token = FirebaseHelper.getToken();
        getLogger().debug("fetchServicesAndSubscriptions ( " + token + ", " + treeId + " )");

        FcmsWebservice fcmsWebservice = new FcmsWebservice();
        fcmsWebservice.call(response -> {
            // The callback may be null, and then the response is dropped.
            if (this.callback != null) this.callback.webServiceResponse(response);
        }, "pushnotification_service", "fetchServicesAndSubscriptions", String.valueOf(0), getPostParamsForFetchAndSubscription(token, treeId));
    }

    private Map<String, Object> getPostParamsForFetchAndSubscription(String token, String treeId) {

        Map<String, Object> params = new HashMap<>();
        UtilsMap.setParam("os", "android", params);
        UtilsMap.setParam("token", token, params);

        // A null and an empty tree id both leave the parameter out, so they send the same request.
        if (treeId != null && !treeId.isEmpty())
            UtilsMap.setParam("treeId", treeId, params);

        return params;
    }
}
