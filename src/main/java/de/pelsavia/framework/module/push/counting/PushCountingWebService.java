package de.pelsavia.framework.module.push.counting;

import android.content.Context;
import android.text.TextUtils;

import de.pelsavia.framework.module.push.autodownload.IOnReadyCallback;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.device.Device;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the back end that a push message was opened (fCMS call push/setOpened with
 * {pushId, deviceId}), so it can count the openings.
 */
public class PushCountingWebService extends BasicClass {

    /**
     * Namespace of both fCMS calls below.
     */
    public static final String NAMESPACE = "push";

    /**
     * Does not block; without a push id (e.g. a screen not opened by a push) nothing is sent.
     */
    public void setOpened(Context context, String pushId) {
        if (TextUtils.isEmpty(pushId)) {
            getLogger().debug("setOpened: keine Push-Id");
            return;
        }
        FcmsWebservice webservice = new FcmsWebservice();
        // The answer is only logged; a failed count is not sent again.
        webservice.call(response -> {
            if (webservice.isRequestFailed(response)) {
                getLogger().error("Push-Öffnung konnte nicht gezählt werden: " + pushId);
            }
        }, NAMESPACE, "setOpened", "0", params(context, pushId));
    }

    /**
     * Blocking (a background download's push); the callback hears setPushCountedReady in any case.
     */
    public void setOpenedBlocking(Context context, String pushId, IOnReadyCallback callback) {
        // Without a context nothing is sent either, since the device id is read from it.
        if (TextUtils.isEmpty(pushId) || context == null) {
            getLogger().debug("setOpenedBlocking: keine Push-Id");
        } else {
            FcmsWebservice webservice = new FcmsWebservice();
            webservice.callBlocking(response -> {
                if (webservice.isRequestFailed(response)) {
                    getLogger().error("Push-Öffnung konnte nicht gezählt werden: " + pushId);
                }
            }, NAMESPACE, "setOpened", "0", params(context, pushId));
        }
        // Reached on every path (no push id, failed call or success), so whoever waits on the
        // callback always hears from it.
        callback.setPushCountedReady();
    }

    private Map<String, Object> params(Context context, String pushId) {
        Map<String, Object> params = new HashMap<>();
        params.put("pushId", pushId);
        // The back end counts the opening per device.
        params.put("deviceId", Device.id(context));
        return params;
    }
}
