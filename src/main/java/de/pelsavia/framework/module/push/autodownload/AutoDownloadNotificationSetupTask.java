package de.pelsavia.framework.module.push.autodownload;

import android.content.Context;
import android.preference.CheckBoxPreference;

import com.google.firebase.messaging.FirebaseMessaging;

import de.pelsavia.framework.module.push.utils.FirebaseHelper;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.ICallback;

public class AutoDownloadNotificationSetupTask extends BasicClass implements Runnable {

    private Context context;
    private ICallback callback;
    private Integer editionId;
    private CheckBoxPreference checkBox;

    public AutoDownloadNotificationSetupTask(Context context, ICallback callback, Integer editionId, CheckBoxPreference checkBox) {
        this.context = context;
        this.callback = callback;
        this.editionId = editionId;
        this.checkBox = checkBox;
    }

    /**
     * Holt den FCM-Token und speichert ihn.
     * Scheitert die Registrierung bei FCM mit einer Exception, wird diese abgefangen und
     * der Callback mit negativem Ergebnis informiert.
     */
    @Override
    public void run() {
        try {
            // Token retrieval is asynchronous; the success and failure listeners report the result
            // later, not within run().
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener((String t) -> {
                FirebaseHelper.storeToken(context, t);
                if(callback != null) {
                    callback.notify(editionId, checkBox, true);
                }
            }).addOnFailureListener((Exception t) -> {
                if(callback != null) {
                    // On an asynchronous failure the callback receives the edition id, checkbox and
                    // a negative result, as in the synchronous path.
                    getLogger().panic("Registrierung bei FCM fehlgeschlagen. "+t);
                    callback.notify(editionId, checkBox, false);
                }
            });
        }catch(Exception e) {
            getLogger().panic("Registrierung bei FCM fehlgeschlagen. "+e);
            if(callback != null) {
                callback.notify(editionId, checkBox, false);
            }
        }
    }
}
