package de.pelsavia.framework.module.push.epaperupdate;

import android.content.Context;

import com.google.common.collect.ImmutableMap;

import de.pelsavia.framework.module.push.utils.FirebaseHelper;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;

/**
 * Subscribes this device (its FCM token) to the updates of a downloaded e-paper issue, so the back
 * end sends an "epaperUpdate" push when the issue changes.
 */
public class EpaperUdpateWebService extends BasicClass {

    private final FcmsWebservice.IWebserviceCallback callback;

    public EpaperUdpateWebService(FcmsWebservice.IWebserviceCallback callback) {
        this.callback = callback;
    }

    public void subscribeBlocking(Context context, String ePaperId) {
        getLogger().debug("subscribeBlocking ( " + ePaperId + " )");
        // Blocks until the back end answers; the answer goes to the callback given in the
        // constructor. ImmutableMap.of throws a NullPointerException for a null value, so the
        // token and ePaperId must not be null.
        new FcmsWebservice().callBlocking(callback, "epaperupdate", "subscribe", "0",
                ImmutableMap.of("os", "android", "token", FirebaseHelper.getToken(), "epaperId", ePaperId));
    }
}
