/*
 * Backs the push settings screen in two paths. fetchData asks PushServiceWebService for a tree's
 * services, decodes the answer and hands it to the view with the customer topic's subscribed flag.
 * enablePushService works on a worker thread. It first runs the setup task, which stores the FCM
 * token it gets, and then subscribes or unsubscribes that stored token at the F-CMS. Only
 * customer-topic changes are reported back to the view.
 */
package de.pelsavia.framework.module.push.presenter;

import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.module.push.pushedarticle.PushNotificationSetupTask;
import de.pelsavia.framework.module.push.utils.FirebaseHelper;
import de.pelsavia.framework.module.push.utils.PushServiceWebService;
import de.pelsavia.framework.module.push.view.IPushServiceView;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of the push settings: the services and subscriptions come from the F-CMS
 * (pushnotification_service), switches subscribe or unsubscribe this device's FCM token.
 */
public class PushServicePresenterImpl extends BasicClass implements IPushServicePresenter {

    private final IPushServiceView view;

    public PushServicePresenterImpl(IPushServiceView view) {
        this.view = view;
    }

    @Override
    public void fetchData(String treeId) {
        new PushServiceWebService(response -> {
            // The dialog is posted away before the answer is checked, so it also disappears when
            // nothing usable arrived.
            Poster.post(view::hideProgressDialog);
            Map<String, Object> serviceMap = response == null || response.getData() == null
                    ? null : new Json().decode(response.getData().toString());
            if (serviceMap == null) {
                getLogger().error("Keine Push-Dienste erhalten, treeId: " + treeId);
                return;
            }
            // Only a stored Boolean TRUE at data.customerTopic.subscribed counts as subscribed; a
            // missing entry or any other value gives false.
            view.createServiceViews(serviceMap, Boolean.TRUE.equals(UtilsMap.getObject("data", "customerTopic", "subscribed", serviceMap)));
        }).fetchServicesAndSubscriptions(treeId);
    }

    @Override
    public boolean isCustomerTopic(Map<String, Object> serviceMap) {
        return UtilsMap.getMap("data", "customerTopic", serviceMap) != null;
    }

    @Override
    public void enablePushService(boolean enable, String type, String id, PushNotificationSetupTask setupTask, FirebaseHelper firebaseHelper) {
        // setupTask.run blocks while it waits for the token, which is why all of this runs on a
        // worker thread. It must come before getToken, so that the token read is the one it just
        // stored.
        new ThreadFactory().trigger(() -> {
            setupTask.run();
            String token = FirebaseHelper.getToken();
            // Without a token the back end could not tell which device to change, so nothing is
            // sent.
            if (token.isEmpty()) {
                getLogger().error("Kein FCM-Token, " + type + " " + id + " nicht geändert");
                return;
            }
            Map<String, Object> params = new HashMap<>();
            UtilsMap.setParam("os", "android", params);
            UtilsMap.setParam("token", token, params);
            UtilsMap.setParam("type", type, params);
            // The customer topic is passed with a null id, so its request carries only os, token
            // and type.
            if (id != null) {
                UtilsMap.setParam("id", id, params);
            }
            FcmsWebservice webservice = new FcmsWebservice();
            webservice.callBlocking(response -> {
                boolean failed = webservice.isRequestFailed(response);
                getLogger().debug((enable ? "subscribe " : "unSubscribe ") + type + " " + id + " -> " + (failed ? "Fehler" : "ok"));
                // The customer topic needs a login: a refusal shows the logged-out state.
                if ("customerTopic".equals(type)) {
                    // A successful call passes true to the view, and a refusal passes false.
                    view.notify(!failed);
                }
            }, "pushnotification_service", enable ? "subscribe" : "unSubscribe", "0", params);
        });
    }
}
