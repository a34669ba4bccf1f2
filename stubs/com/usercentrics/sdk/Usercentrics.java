// Stand-in for the Usercentrics consent SDK, which no registry serves: keeps the user's consent
// answer for the app's services in SharedPreferences and tells whether the user still has to be
// asked. The app never calls an initialize method, so the stand-in takes the context it is given
// (UsercentricsBanner) or, before that, the process's Application.
package com.usercentrics.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.usercentrics.sdk.models.settings.UsercentricsConsentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Usercentrics {

    private static final String PREFS = "usercentrics_consent";
    private static final String KEY_CONSENT_TYPE = "consentType";

    /** The services of the app's consent settings: template id -> name shown in the banner. */
    static final Map<String, String> SERVICES;

    static {
        // A fixed list here. The SDK takes the services from the settings it loads for the
        // settings id it was initialized with.
        Map<String, String> services = new LinkedHashMap<>();
        services.put("cE0B0wy4Z", "Firebase");
        services.put("3c2woR7au", "Webtrekk");
        services.put("Gx9iMF__f", "AppsFlyer");
        SERVICES = Collections.unmodifiableMap(services);
    }

    private static Usercentrics instance;

    private final Context application;
    private final SharedPreferences preferences;

    private Usercentrics(Context application) {
        this.application = application;
        this.preferences = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Answers on the main thread: shouldCollectConsent stays true until an answer is stored.
     */
    public static void isReady(Function1<UsercentricsReadyStatus, Unit> onSuccess, Function1<Exception, Unit> onFailure) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            Usercentrics usercentrics = getInstance();
            UsercentricsReadyStatus status = new UsercentricsReadyStatus(!usercentrics.hasAnswer(), usercentrics.getConsents());
            mainHandler.post(() -> onSuccess.invoke(status));
        } catch (Exception exception) {
            mainHandler.post(() -> onFailure.invoke(exception));
        }
    }

    public static synchronized Usercentrics getInstance() {
        if (instance == null) {
            attach(currentApplication());
        }
        return instance;
    }

    /** Binds the stand-in to the application of the given context (a new one in each Robolectric test). */
    static synchronized Usercentrics attach(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.application != application) {
            instance = new Usercentrics(application);
        }
        return instance;
    }

    private static Context currentApplication() {
        try {
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (application != null) {
                return (Context) application;
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Usercentrics ist nicht initialisiert", exception);
        }
        throw new IllegalStateException("Usercentrics ist nicht initialisiert");
    }

    /** Stores "all services refused" as the user's answer and returns the consents. */
    public List<UsercentricsServiceConsent> denyAll(UsercentricsConsentType consentType) {
        return store(false, consentType);
    }

    /** Stores "all services accepted" as the user's answer and returns the consents. */
    public List<UsercentricsServiceConsent> acceptAll(UsercentricsConsentType consentType) {
        return store(true, consentType);
    }

    private List<UsercentricsServiceConsent> store(boolean status, UsercentricsConsentType consentType) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String templateId : SERVICES.keySet()) {
            editor.putBoolean(templateId, status);
        }
        editor.putString(KEY_CONSENT_TYPE, consentType.name());
        editor.commit();
        return getConsents();
    }

    boolean hasAnswer() {
        return preferences.contains(KEY_CONSENT_TYPE);
    }

    /** The stored consents; a service without an answer counts as refused. */
    List<UsercentricsServiceConsent> getConsents() {
        List<UsercentricsServiceConsent> consents = new ArrayList<>();
        for (String templateId : SERVICES.keySet()) {
            consents.add(new UsercentricsServiceConsent(templateId, preferences.getBoolean(templateId, false)));
        }
        return consents;
    }
}
