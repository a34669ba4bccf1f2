// Stand-in for the Usercentrics consent SDK, which no registry serves: the consent banner. Both
// layers ask the user in a dialog (accept all / deny all, or close it without a choice), store the
// answer through Usercentrics and hand the interaction and the consents to the callback.
package com.usercentrics.sdk;

import android.app.AlertDialog;
import android.content.Context;

import com.usercentrics.sdk.models.settings.UsercentricsConsentType;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UsercentricsBanner {

    private final Context context;

    /**
     * @param settings banner settings; the app passes null and the stand-in has none.
     */
    public UsercentricsBanner(Context context, Object settings) {
        this.context = context;
        Usercentrics.attach(context);
    }

    /** The short layer: names the services and asks for one answer for all of them. */
    public void showFirstLayer(Function1<UsercentricsConsentUserResponse, Unit> callback) {
        show("Wir verwenden die Dienste " + String.join(", ", Usercentrics.SERVICES.values())
                + " für Statistik, Fehlerberichte und Marketing. Stimmen Sie der Nutzung zu?", callback);
    }

    /** The detailed layer: lists each service with its current state. */
    public void showSecondLayer(Function1<UsercentricsConsentUserResponse, Unit> callback) {
        List<UsercentricsServiceConsent> consents = Usercentrics.getInstance().getConsents();
        StringBuilder message = new StringBuilder();
        for (UsercentricsServiceConsent consent : consents) {
            message.append(Usercentrics.SERVICES.get(consent.getTemplateId()))
                    .append(": ")
                    .append(consent.getStatus() ? "erlaubt" : "abgelehnt")
                    .append('\n');
        }
        show(message.toString().trim(), callback);
    }

    private void show(String message, Function1<UsercentricsConsentUserResponse, Unit> callback) {
        Usercentrics usercentrics = Usercentrics.attach(context);
        new AlertDialog.Builder(context)
                .setTitle("Datenschutz-Einstellungen")
                .setMessage(message)
                .setPositiveButton("Alle akzeptieren", (dialog, which) -> callback.invoke(
                        new UsercentricsConsentUserResponse(UsercentricsUserInteraction.ACCEPT_ALL,
                                usercentrics.acceptAll(UsercentricsConsentType.EXPLICIT))))
                .setNegativeButton("Alle ablehnen", (dialog, which) -> callback.invoke(
                        new UsercentricsConsentUserResponse(UsercentricsUserInteraction.DENY_ALL,
                                usercentrics.denyAll(UsercentricsConsentType.EXPLICIT))))
                // Closed with back or a tap outside: nothing is stored.
                .setOnCancelListener(dialog -> callback.invoke(
                        new UsercentricsConsentUserResponse(UsercentricsUserInteraction.NO_INTERACTION,
                                usercentrics.getConsents())))
                .show();
    }
}
