package de.pelsavia.framework.module.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.utility.ThreadFactory;

/**
 * Constants and static helpers for the billing module: Play availability check, finishing
 * purchases, reading response codes and the public key.
 */
public class Service {
    public static final String  ITEM_TYPE_INAPP                       = "inapp";
    public static final String  ITEM_TYPE_SUBS                        = "subs";

    /**
     * Schlüssel für das Kauf-Intent.
     */
    public static final String RESPONSE_BUY_INTENT                      = "BUY_INTENT";
    /**
     * Response Code, wenn die Funktion erfolgreich war.
     */
    public static final int    BILLING_RESPONSE_RESULT_OK               = BillingClient.BillingResponseCode.OK;
    /**
     * Response Code, wenn der Kauf scheitert, weil das Produkt bereits gekauft wurde.
     */
    public static final int    BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED  = BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;

    public static final int    BILLING_ACTIVITY_REQUEST_CODE            = 1001;

    /**
     * So wird der Key bezeichnet, unter dem das Bundle einen Fehlercode
     * (Response Code) mitsendet.
     */
    public static final String RESPONSE_CODE                            = "RESPONSE_CODE";

    /**
     * So wird der Key bezeichnet, unter dem das Intent die Kaufdaten
     * enthält.
     */
    public static final String RESPONSE_INAPP_PURCHASE_DATA             = "INAPP_PURCHASE_DATA";

    /**
     * So wird der Key bezeichnet, unter dem das Intent die Liste der Kaufdaten
     * enthält.
     */
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST        = "INAPP_PURCHASE_DATA_LIST";

    /**
     * So wird der Schlüssel des Signature-Teils der Antwort vom Zahlungsanbieter
     * bezeichnet.
     */
    public static final String RESPONSE_INAPP_SIGNATURE                 = "INAPP_DATA_SIGNATURE";

    /**
     * Schlüssel der Liste der Signaturen.
     */
    public static final String RESPONSE_INAPP_SIGNATURE_LIST            ="INAPP_DATA_SIGNATURE_LIST";

    /**
     * Prüft, ob das Mobiltelefon über "Google Play" verfügt.
     * @param context Context für Gerätezugriffe.
     * @return Boolean, ob über Google Play Geräte-Funktionen zugegriffen werden können.
     * true - Google Play ist installiert und läuft.
     */
    public static boolean isGooglePlayInstalled(final Context context) {

        // A null context counts as "no Google Play" instead of throwing.
        if (context == null) {
            getLogger().panic("Keine Prüfung, ob Google Play installiert, da context == null.");
            getLogger().info("Daher behandele Device, als ob kein Google Play installiert ist.");

            return false;
        } else {
            final GoogleApiAvailability api = GoogleApiAvailability.getInstance();
            final int resultCode = api.isGooglePlayServicesAvailable(context);

            if (resultCode == ConnectionResult.SUCCESS) {
                return true;
            } else {
                getLogger().info("Kein Google Play installiert.");
                return false;
            }
        }
    }

    /**
     * Asyncrone Methode, um nicht bestätigte Käufe durchzugehen.
     */
    public static void asyncWorkUnconsumedPurchases(final Context context) {
        // Unconsumed purchases are only processed when Google Play services are available.
        if (isGooglePlayInstalled(context)) {
            Logger.getLogger(Service.class).debug("asyncWorkUnconsumedPurchases( " + context + " )");
            // Erledigung asyncron
            new ThreadFactory().trigger(() -> FcmsServiceConnection.runListener(context, new UnconsumedPurchaseListener()));
        }
    }

    /**
     * Schließt einen Kauf ab: Verbindet sich mit dem Billing-Dienst und übergibt den Kauf
     * an einen PurchaseFinalizeListener.
     *
     * @param responseCode Response Code des Kaufs.
     * @param purchase der Kauf.
     * @param inAppCallbackData Daten für den Callback nach dem Kauf.
     * @param activity Activity, deren Application-Context verwendet wird.
     */
    static void finalizePurchase(final int responseCode, final FcmsPurchase purchase, final InAppCallbackData inAppCallbackData, final Activity activity) {
        PurchaseFinalizeListener listener = new PurchaseFinalizeListener(activity, responseCode, purchase, inAppCallbackData);
        // The application context is used for the connection, while the listener keeps the
        // activity for toasts and the redirect.
        FcmsServiceConnection.runListener(activity.getApplicationContext(), listener);
    }

    /**
     * Befreit das Objekt von vorher belegten Ressourcen.
     */
    public static void destroy() {
        try {
            FcmsServiceConnection.getInstance().unbind();
        } catch (UnsupportedOperationException e) {
            Logger.getLogger(Service.class.getName()).debug("Die ServiceConnection war nicht instanziiert, daher wurde auch kein unbind ausgeführt");
        }
    }

    /**
     * Auslesen des ResponseCode aus dem RESPONSE_CODE eines Bundles.
     * Der Wert kann als Integer oder als Long vorliegen.
     *
     * @param bundle Bundle, in dem der Response-Code steckt
     * @return Integer - ResponseCode
     */
    public static int getResponseCodeFromBundle(final Bundle bundle) {
        // Throws a NullPointerException for a null bundle.
        return getResponseCode(bundle.get(RESPONSE_CODE));
    }

    static void endConnection(final BillingClient billingClient) {
        // Ending a client that is not ready is skipped, so calling this more than once or with
        // null does nothing.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Liest aus dem RESPONSE_CODE einen Fehler aus.
     *
     * Ist die Ganzzahl nicht gefunden = Null = Response OK.
     * Der Wert kann als Integer oder als Long vorliegen.
     *
     * @param billingIntent ein Intent, typischerweise vom Billing-Dienst von Google.
     * @return int mit dem Response-Code, oder wenn nicht vorhanden: Null.
     */
    public static int getResponseCodeFromIntent(final Intent billingIntent) {
        final Bundle fromIntent = billingIntent.getExtras();
        // Throws a NullPointerException if the intent has no extras.
        final Object    returned =  fromIntent.get(RESPONSE_CODE);
        return getResponseCode(returned);
    }

    private static int getResponseCode(final Object code) {
        if (code == null) {
            // A missing code is read as 0, which is BillingResponseCode.OK.
            return 0;
        } else if (code instanceof Integer) {
            return ((Integer) code).intValue();
        } else {
            if (code instanceof Long) {
                // A Long value is narrowed to int; values outside the int range wrap around.
                return (int)((Long) code).longValue();
            } else {
                // Any other value type is treated as a programming error and throws.
                throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
            }
        }
    }

    /**
     * Liefert den Public Key, der für Google Play benötigt wird.
     * Der Wert ist hart codiert.
     *
     * @return String des Public Keys im Base64-Format zur Verarbeitung bei Google Play
     */
    public static String getPublicKeyString() {
        String str = "" +
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArs2khDsmYB6RIHLzUu0+MUvY" +
            "rk1aKPNNv8c+7MzgpQdZZvL2ZjkEQjuXmUaxfDZ1ZhzOglBWizjkylursdKXLO9NCX1a" +
            "iLnUxJM6Kxv//Y1UCUG0Cub96+XcGCh+HlYtfuTj5/AxTfnICjS7q0uS6RB8EdOfDY8H" +
            "4BXHlqPc6iCW/JGk2nvIWgXKogP+HtWfe3QJVyRhtB0FDwoj+B9c8MzWuBPJ5TEiNTPT" +
            "KIitDb21Gln53bPyZeAV7xCyZLWE9q+KgnUDAVGkG42tsXa6hwheWNApoJAox9fOhjG/" +
            "771MXme9QvSSwsm2pxH/TtkX3Pg9UBuJJT/eotpvPAsIJQIDAQAB";

        // The key is a constant, so this branch only matters if the literal is ever emptied.
        if (TextUtils.isEmpty(str)) {
            Logger.getLogger(Service.class).panic("Konnte den Lizenzschlüssel nicht auslesen.");
            str = "";
        }

        return str;
    }


    public static String getItemType(final String inApp) {
        final String result;

        // Null or empty input gives null; "inapp" in any case gives "inapp"; any other value gives
        // "subs".
        if(inApp == null || inApp.isEmpty())
        {
            result = null;
        }
        else if ("inapp".equalsIgnoreCase(inApp)) {
            result = "inapp";
        } else {
            result = "subs";
        }

        return result;
    }

    private static Logger getLogger()
    {
        return Logger.getLogger(Service.class);
    }

    public static boolean isPurchaseActivityResult(final int requestCode)
    {
        return requestCode == BILLING_ACTIVITY_REQUEST_CODE;
    }
}
