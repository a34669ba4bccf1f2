/*
 * Back-end stand-in (see Backend): the verification of Google Play purchases. The fCMS call
 * EPay_App/verify (fWSin {orderId?, testSystem?, packageName, purchaseToken, purchaseData,
 * appStoreId, acknowledged}) and the older GET /_/payment.php (productId, response = the purchase
 * JSON, signature[, justConfirm]) check the purchase they are sent against the payments given
 * here, as the real back end asks Google Play: a purchase passes only when its data name a
 * payment made (same token, package and product) in the state "purchased". Passed purchases are
 * recorded. verify answers data.paymentStatus "success" or "failed", payment.php {success}.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCalls {

    public static final String OLD_PROTOCOL_PATH = "/_/payment.php";

    /** A payment Google Play knows of. */
    private static class Payment {
        final String packageName;
        final String productId;

        Payment(String packageName, String productId) {
            this.packageName = packageName;
            this.productId = productId;
        }
    }

    private final Map<String, Payment> payments = new ConcurrentHashMap<>();
    private final List<String> registered = Collections.synchronizedList(new ArrayList<>());

    private PaymentCalls() {
    }

    /** Adds the payment calls to the back end (Backend.reset() does). */
    static PaymentCalls register(Backend backend) {
        PaymentCalls calls = new PaymentCalls();
        backend.handle("EPay_App", "verify", calls::verify);
        backend.handlePath(OLD_PROTOCOL_PATH, calls::oldProtocol);
        return calls;
    }

    /** A payment made at Google Play: the purchase token for the product of the app (package). */
    public void addPayment(String packageName, String productId, String purchaseToken) {
        payments.put(purchaseToken, new Payment(packageName, productId));
    }

    /** @return the purchase tokens of the purchases that passed so far */
    public List<String> registered() {
        synchronized (registered) {
            return new ArrayList<>(registered);
        }
    }

    private JSONObject verify(Backend.Request request) throws JSONException {
        JSONObject in = request.fWSin instanceof JSONObject ? (JSONObject) request.fWSin : new JSONObject();
        JSONObject purchase = parse(in.optString("purchaseData"));
        boolean paid = purchase != null
                && purchase.optString("purchaseToken").equals(in.optString("purchaseToken"))
                && purchase.optString("packageName").equals(in.optString("packageName"))
                && passes(purchase, in.optString("appStoreId"));
        return Backend.answer(1, new JSONObject().put("paymentStatus", paid ? "success" : "failed"));
    }

    private JSONObject oldProtocol(Backend.Request request) throws JSONException {
        JSONObject purchase = parse(request.params.get("response"));
        boolean paid = "googleplaywebview".equals(request.params.get("provider"))
                && purchase != null && passes(purchase, request.params.get("productId"));
        return new JSONObject().put("success", paid);
    }

    /** The purchase names a payment made for this product and is in state "purchased" (0). */
    private boolean passes(JSONObject purchase, String productId) {
        Payment payment = payments.get(purchase.optString("purchaseToken"));
        boolean paid = payment != null
                && payment.productId.equals(productId)
                && payment.packageName.equals(purchase.optString("packageName"))
                && products(purchase).contains(productId)
                && purchase.optInt("purchaseState", 0) == 0;
        if (paid) {
            registered.add(purchase.optString("purchaseToken"));
        }
        return paid;
    }

    private static List<String> products(JSONObject purchase) {
        List<String> products = new ArrayList<>();
        JSONArray ids = purchase.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        if (purchase.has("productId")) {
            products.add(purchase.optString("productId"));
        }
        return products;
    }

    private static JSONObject parse(String json) {
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
