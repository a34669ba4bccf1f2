/*
 * Part of the back-end stand-in (see Backend): the fCMS call push/setOpened, with which the app
 * reports an opened push message ({pushId, deviceId}). It counts the openings per push id.
 */
package standin.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PushCountingCalls {

    private final Map<String, Integer> opened = new ConcurrentHashMap<>();

    /** Adds the call to the back end (Backend.reset() does). */
    static PushCountingCalls register(Backend backend) {
        PushCountingCalls calls = new PushCountingCalls();
        backend.handle("push", "setOpened", request -> {
            String pushId = request.fWSin instanceof JSONObject ? ((JSONObject) request.fWSin).optString("pushId", "") : "";
            if (pushId.isEmpty()) {
                return Backend.failure("noPushId", "Keine Push-Id angegeben.");
            }
            int count = calls.opened.merge(pushId, 1, Integer::sum);
            return Backend.answer(1, new JSONObject().put("pushId", pushId).put("opened", count));
        });
        return calls;
    }

    /** @return how often the push was reported opened */
    public int opened(String pushId) {
        return opened.getOrDefault(pushId, 0);
    }
}
