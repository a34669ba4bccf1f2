/*
 * Registers a Google Play purchase with the server and reports whether the server accepted it. The
 * config value payment.fcmsApiVersion selects one of two protocols. From version 2 on, the
 * purchase fields are posted as JSON to a fixed verify endpoint, and success is read from
 * data.paymentStatus. Below 2, everything travels in the query string to a payment script, and the
 * reply's success flag and url are used. The version is read three times, so the URL, the request
 * and the reply parsing must all agree on it.
 */
package de.pelsavia.framework.module.billing;

import android.content.Context;
import android.text.TextUtils;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.web.FcmsUri;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import needle.Needle;

import org.json.JSONObject;

class PaymentWebservice {

    /**
     * Builds the absolute HTTPS URL for the configured version. For version 2 and up the path
     * carries no purchase data, since that goes in the request body. Below 2, the first SKU, the
     * raw purchase JSON and the signature are URL-encoded into the query, so the purchase must
     * have at least one SKU. justConfirm only affects the older form.
     */
    private static String buildPaymentWsUrl(final FcmsPurchase purchase, final boolean justConfirm) {
        String url;

        if (FcmsProperties.getInstance().getInt("payment.fcmsApiVersion") >= 2) {
            url = "/_fWS/json/EPay_App/0/verify/";

            url = BaseClass.getInstance().buildBaseUrlHttps(url);
        } else {
            url = "/_/payment.php" + "?provider=googleplaywebview" +
                    "&productId=" + FcmsUri.urlEncode(purchase.getSkus().get(0)) +
                    "&response=" + FcmsUri.urlEncode(purchase.getOriginalJson()) +
                    "&signature=" + FcmsUri.urlEncode(purchase.getSignature()) +
                    "&_FRAME=64";
            if (justConfirm) url += "&justConfirm=true";

            url = BaseClass.getInstance().buildBaseUrlHttps(url);
        }

        return url;
    }

    static void registerPurchase(final Context context, final FcmsPurchase purchase, final Boolean justConfirm, final PurchaseFinalizeListener.RegisterPurchaseCallback callback) {
        // The request runs on a Needle background thread; the success path posts its result back
        // to the main thread.
        Needle.onBackgroundThread().execute(() -> {
            // Filled in only after a reply has been parsed; the null-reply path builds its own
            // result.
            final PurchaseRegistrationResult result = new PurchaseRegistrationResult();

            final String url = buildPaymentWsUrl(purchase, justConfirm);
            JSONObject json = null;
            try {
                HttpRequest httpRequest = new HttpRequest();
                if (FcmsProperties.getInstance().getInt("payment.fcmsApiVersion") >= 2) {
                    // Payload erstellen
                    Map<String, Object> payload = new HashMap<>();
                    Map<String, String> parameters = new HashMap<>();
                    // If building the payload fails, the error is logged and the request is still
                    // sent with whatever parameters were set, possibly none.
                    try {
                        // orderId and testSystem are sent only when non-empty; the other fields
                        // are always sent, with appStoreId taken from the first SKU.
                        if (!TextUtils.isEmpty(purchase.getOrderId()))
                            payload.put("orderId", purchase.getOrderId());
                        if (!TextUtils.isEmpty(purchase.testSystem()))
                            payload.put("testSystem", purchase.testSystem());

                        payload.put("packageName", purchase.getPackageName());
                        payload.put("purchaseToken", purchase.getPurchaseToken());
                        payload.put("purchaseData", purchase.getOriginalJson());
                        payload.put("appStoreId", purchase.getSkus().get(0));
                        payload.put("acknowledged", purchase.isAcknowledged());

                        // The whole payload goes out as one form parameter, fWSin, holding the
                        // encoded JSON text.
                        parameters.put("fWSin", new Json().encode(payload).toString());
                    } catch (final Exception e) {
                        getLogger().panic(e);
                    }
                    json = httpRequest.getJson(url, parameters);
                } else {
                    json = httpRequest.getJson(url);
                }

                if (json == null) {
                    getLogger().info("Fehler beim Registrieren eines Kaufs. Url: " + url + ", purchase: " + purchase.getDeveloperPayload());
                }
            } catch (final Exception e) {
                getLogger().error(e);
            }

            // A null reply reports failure. It can come from getJson itself or from an exception
            // caught above.
            if (json == null) {
                final PurchaseRegistrationResult result2 = new PurchaseRegistrationResult();
                result2.setSuccess(false);
                callback.onRegistered(result2);
                return;
            }

            if (FcmsProperties.getInstance().getInt("payment.fcmsApiVersion") >= 2) {
                // Success requires data.paymentStatus to equal "success", ignoring case. For
                // example, {"data":{"paymentStatus":"SUCCESS"}} succeeds, while a missing status
                // fails.
                if ("success".equalsIgnoreCase(UtilsMap.getString("data", "paymentStatus", new Json().decode(json.toString())))) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                }
            } else {
                if (json.optBoolean("success")) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                }

                // Only the older protocol supplies a callback URL; optString yields an empty
                // string when url is absent.
                result.setCallbackUrl(json.optString("url"));
            }

            Needle.onMainThread().execute(() -> callback.onRegistered(result));
        });
    }

    private static Logger getLogger()
    {
        return Logger.getLogger(PaymentWebservice.class);
    }
}
