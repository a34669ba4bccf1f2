package de.pelsavia.framework.module.push.pushedarticle;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import de.pelsavia.framework.module.push.utils.FirebaseHelper;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.ICallback;

import java.util.concurrent.TimeUnit;

/**
 * Fetches the FCM token and stores it (FirebaseHelper.storeToken) before a push service is
 * subscribed; blocking, so run it off the main thread. The callback (if any) hears the token, or
 * the exception when FCM gave none.
 */
public class PushNotificationSetupTask extends BasicClass implements Runnable {

    /**
     * Upper bound of the wait for FCM; a timeout ends up in the catch below.
     */
    private static final long TIMEOUT_SECONDS = 30;

    private final Context context;
    private final ICallback callback;

    public PushNotificationSetupTask(Context context, ICallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Tasks.await throws an IllegalStateException on the main thread, which is why this
            // task has to run elsewhere.
            String token = Tasks.await(FirebaseMessaging.getInstance().getToken(), TIMEOUT_SECONDS, TimeUnit.SECONDS);
            FirebaseHelper.storeToken(context, token);
            if (callback != null) {
                callback.notify(token);
            }
        } catch (Exception e) {
            // The token stored before (onNewToken) stays in use.
            getLogger().error("FCM-Token nicht erhalten: " + e);
            if (callback != null) {
                // The callback gets the exception in place of the token, so callers tell the
                // outcomes apart by the argument's type.
                callback.notify(e);
            }
        }
    }
}
