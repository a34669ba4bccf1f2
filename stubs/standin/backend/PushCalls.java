/*
 * Part of the back-end stand-in (see Backend): the push calls, computed from the services, trees,
 * issues and counts given here and the subscriptions the app makes.
 * - pushnotification_service: fetchServicesAndSubscriptions (the services and trees under a tree,
 *   the token's subscriptions, the customer topic when offered), subscribe / unSubscribe (a
 *   service for the token; the customer topic for the session's customer).
 * - apnsphp_subscription: changeToken (the token's subscriptions pass to the new one),
 *   searchAndFetch / unSubscribe (the token's auto-download subscriptions of editions).
 * - epaper/fetchList (issue id and name of issues), epaperupdate: subscribe (updates of a stored
 *   issue for the token), getUserState (whether the token's user wants updates).
 * - customertopic/getCount (new items per content type of the session's customer's topics).
 * Backend.reset() registers them (push/setOpened is PushCountingCalls').
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushCalls {

    /** A push service; treeId null = on the top level. */
    public static class Service {
        public final int id;
        public final String name;
        public final String description;
        public final int sort;
        public final Integer treeId;

        public Service(int id, String name, String description, int sort, Integer treeId) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.sort = sort;
            this.treeId = treeId;
        }
    }

    /** A group of services; parentId null = on the top level. */
    public static class Tree {
        public final int id;
        public final String label;
        public final int sort;
        public final Integer parentId;

        public Tree(int id, String label, int sort, Integer parentId) {
            this.id = id;
            this.label = label;
            this.sort = sort;
            this.parentId = parentId;
        }
    }

    /** A subscription of a device token: to a service (objectId) or to the issues of an edition. */
    public static class Subscription {
        public final int id;
        public volatile String token;
        public final String type;
        public final int objectId;

        Subscription(int id, String token, String type, int objectId) {
            this.id = id;
            this.token = token;
            this.type = type;
            this.objectId = objectId;
        }
    }

    public static final String PUSH_SERVICE = "pushService";
    public static final String AUTO_DOWNLOAD = "autoDownload";
    public static final String EPAPER_UPDATE = "epaperUpdate";

    private final Map<Integer, Service> services = new LinkedHashMap<>();
    private final Map<Integer, Tree> trees = new LinkedHashMap<>();
    /** issue (e-paper) id → {issueId (the edition), issueName} */
    private final Map<Integer, JSONObject> issues = new HashMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Set<String> customerTopicLogins = new HashSet<>();
    private final Map<String, Map<String, Integer>> customerTopicCounts = new HashMap<>();
    private final Map<String, Boolean> epaperUpdateStates = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private volatile boolean customerTopicOffered = false;

    private PushCalls() {
    }

    static PushCalls register(Backend backend) {
        PushCalls calls = new PushCalls();
        backend.handle("pushnotification_service", "fetchServicesAndSubscriptions", calls::fetchServicesAndSubscriptions);
        backend.handle("pushnotification_service", "subscribe", request -> calls.subscribe(request, true));
        backend.handle("pushnotification_service", "unSubscribe", request -> calls.subscribe(request, false));
        backend.handle("apnsphp_subscription", "changeToken", calls::changeToken);
        backend.handle("apnsphp_subscription", "searchAndFetch", calls::searchAndFetch);
        backend.handle("apnsphp_subscription", "unSubscribe", calls::unSubscribeEdition);
        backend.handle("epaper", "fetchList", calls::fetchList);
        backend.handle("epaperupdate", "subscribe", calls::subscribeEpaperUpdate);
        backend.handle("epaperupdate", "getUserState", request -> Backend.answer(1,
                new JSONObject().put("userState", calls.epaperUpdateState(input(request).optString("token")))));
        backend.handle("customertopic", "getCount", calls::getCount);
        return calls;
    }

    // Data given ---------------------------------------------------------------------------------

    public synchronized PushCalls addService(Service service) {
        services.put(service.id, service);
        return this;
    }

    public synchronized PushCalls addTree(Tree tree) {
        trees.put(tree.id, tree);
        return this;
    }

    /** The top level offers the customer topic (subscribed per customer). */
    public PushCalls offerCustomerTopic() {
        customerTopicOffered = true;
        return this;
    }

    public synchronized PushCalls addIssue(int epaperId, int editionId, String issueName) throws JSONException {
        issues.put(epaperId, new JSONObject().put("id", epaperId).put("issueId", editionId).put("issueName", issueName));
        return this;
    }

    /** @return the id of the new subscription of the token to the issues of the edition */
    public synchronized int subscribeEdition(String token, int editionId) {
        Subscription subscription = new Subscription(nextId.getAndIncrement(), token, AUTO_DOWNLOAD, editionId);
        subscriptions.add(subscription);
        return subscription.id;
    }

    public synchronized PushCalls setEpaperUpdateState(String token, boolean wanted) {
        epaperUpdateStates.put(token, wanted);
        return this;
    }

    public synchronized PushCalls setCustomerTopicCount(String login, String type, int count) {
        customerTopicCounts.computeIfAbsent(login, key -> new HashMap<>()).put(type, count);
        return this;
    }

    // State for the tests ------------------------------------------------------------------------

    /** @return the object ids (service or edition or issue ids) the token is subscribed to with the type */
    public synchronized List<Integer> subscribed(String token, String type) {
        List<Integer> ids = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (subscription.token.equals(token) && subscription.type.equals(type)) {
                ids.add(subscription.objectId);
            }
        }
        return ids;
    }

    public synchronized boolean hasCustomerTopic(String login) {
        return customerTopicLogins.contains(login);
    }

    // Calls --------------------------------------------------------------------------------------

    private synchronized JSONObject fetchServicesAndSubscriptions(Backend.Request request) throws JSONException {
        JSONObject in = input(request);
        String token = in.optString("token");
        Integer treeId = in.has("treeId") ? Integer.valueOf(String.valueOf(in.get("treeId"))) : null;
        JSONArray serviceList = new JSONArray();
        for (Service service : services.values()) {
            if (Objects.equals(service.treeId, treeId)) {
                serviceList.put(new JSONObject().put("data", new JSONObject().put("id", service.id)
                        .put("name", service.name).put("description", service.description).put("sort", String.valueOf(service.sort))));
            }
        }
        JSONArray treeList = new JSONArray();
        for (Tree tree : trees.values()) {
            if (Objects.equals(tree.parentId, treeId)) {
                treeList.put(new JSONObject().put("data", new JSONObject().put("id", tree.id)
                        .put("label", tree.label).put("sort", tree.sort)));
            }
        }
        JSONArray subscriptionList = new JSONArray();
        for (Subscription subscription : subscriptions) {
            if (subscription.token.equals(token) && PUSH_SERVICE.equals(subscription.type)) {
                subscriptionList.put(new JSONObject().put("data", new JSONObject().put("id", subscription.id)
                        .put("objectId", String.valueOf(subscription.objectId))));
            }
        }
        JSONObject data = new JSONObject().put("services", serviceList).put("trees", treeList)
                .put("subscriptions", subscriptionList);
        if (customerTopicOffered && treeId == null) {
            data.put("customerTopic", new JSONObject().put("subscribed",
                    request.account != null && customerTopicLogins.contains(request.account.login)));
        }
        return Backend.answer(1, data);
    }

    private synchronized JSONObject subscribe(Backend.Request request, boolean subscribe) throws JSONException {
        JSONObject in = input(request);
        String token = in.optString("token");
        if (token.isEmpty()) {
            return Backend.failure("noToken", "Kein Gerät angegeben.");
        }
        if ("customerTopic".equals(in.optString("type"))) {
            if (request.account == null) {
                return Backend.failure("notLoggedIn", "Bitte melden Sie sich an.");
            }
            if (subscribe) {
                customerTopicLogins.add(request.account.login);
            } else {
                customerTopicLogins.remove(request.account.login);
            }
            return Backend.answer(1, new JSONObject());
        }
        int serviceId = in.optInt("id", -1);
        if (!services.containsKey(serviceId)) {
            return Backend.failure("unknownService", "Diesen Dienst gibt es nicht.");
        }
        subscriptions.removeIf(s -> s.token.equals(token) && PUSH_SERVICE.equals(s.type) && s.objectId == serviceId);
        if (subscribe) {
            subscriptions.add(new Subscription(nextId.getAndIncrement(), token, PUSH_SERVICE, serviceId));
        }
        return Backend.answer(1, new JSONObject());
    }

    private synchronized JSONObject changeToken(Backend.Request request) throws JSONException {
        JSONObject in = input(request);
        String oldToken = in.optString("oldToken");
        String newToken = in.optString("newToken");
        if (oldToken.isEmpty() || newToken.isEmpty()) {
            return Backend.failure("noToken", "Kein Gerät angegeben.");
        }
        for (Subscription subscription : subscriptions) {
            if (subscription.token.equals(oldToken)) {
                subscription.token = newToken;
            }
        }
        Boolean state = epaperUpdateStates.remove(oldToken);
        if (state != null) {
            epaperUpdateStates.put(newToken, state);
        }
        return Backend.answer(1, new JSONObject());
    }

    private synchronized JSONObject searchAndFetch(Backend.Request request) throws JSONException {
        String token = input(request).optString("token");
        JSONArray list = new JSONArray();
        for (Subscription subscription : subscriptions) {
            if (subscription.token.equals(token) && AUTO_DOWNLOAD.equals(subscription.type)) {
                list.put(new JSONObject().put("data", new JSONObject().put("id", subscription.id)
                        .put("conditions", new JSONObject().put("id", subscription.objectId))));
            }
        }
        return new JSONObject().put("status", 1).put("data", list);
    }

    private synchronized JSONObject unSubscribeEdition(Backend.Request request) throws JSONException {
        JSONObject in = input(request);
        String token = in.optString("token");
        int id = in.optInt("id", -1);
        boolean removed = subscriptions.removeIf(s -> s.id == id && s.token.equals(token) && AUTO_DOWNLOAD.equals(s.type));
        return removed ? Backend.answer(1, new JSONObject()) : Backend.failure("unknownSubscription", "Kein solches Abonnement.");
    }

    private synchronized JSONObject fetchList(Backend.Request request) throws JSONException {
        JSONArray ids = input(request).optJSONArray("ids");
        JSONObject data = new JSONObject();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject issue = issues.get(ids.optInt(i, -1));
            if (issue != null) {
                data.put(String.valueOf(issue.getInt("id")), new JSONObject().put("data", issue));
            }
        }
        return Backend.answer(1, data);
    }

    private synchronized JSONObject subscribeEpaperUpdate(Backend.Request request) throws JSONException {
        JSONObject in = input(request);
        String token = in.optString("token");
        int epaperId = in.optInt("epaperId", -1);
        if (token.isEmpty() || epaperId == -1) {
            return Backend.failure("noToken", "Kein Gerät oder keine Ausgabe angegeben.");
        }
        subscriptions.removeIf(s -> s.token.equals(token) && EPAPER_UPDATE.equals(s.type) && s.objectId == epaperId);
        subscriptions.add(new Subscription(nextId.getAndIncrement(), token, EPAPER_UPDATE, epaperId));
        return Backend.answer(1, new JSONObject());
    }

    private synchronized boolean epaperUpdateState(String token) {
        return Boolean.TRUE.equals(epaperUpdateStates.get(token));
    }

    private synchronized JSONObject getCount(Backend.Request request) throws JSONException {
        if (request.account == null) {
            return Backend.failure("notLoggedIn", "Bitte melden Sie sich an.");
        }
        JSONObject counts = new JSONObject();
        for (Map.Entry<String, Integer> entry : customerTopicCounts.getOrDefault(request.account.login, Collections.emptyMap()).entrySet()) {
            counts.put(entry.getKey(), entry.getValue());
        }
        return Backend.answer(1, counts);
    }

    private static JSONObject input(Backend.Request request) {
        return request.fWSin instanceof JSONObject ? (JSONObject) request.fWSin : new JSONObject();
    }
}
