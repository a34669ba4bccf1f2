package de.pelsavia.framework.module.customertopic;

import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;

import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Asks the F-CMS (customertopic/getCount, for the session's customer) how many new items the
 * customer's topics have, per content type.
 */
public class CustomerTopicWebService extends BasicClass {

    public interface ICountCallback {
        void counted(CustomerTopic customerTopic);
    }

    /**
     * Not blocking; without an answer the callback is not called, a refused one (logged out)
     * counts nothing.
     */
    public void getCount(ICountCallback callback) {
        FcmsWebservice webservice = new FcmsWebservice();
        webservice.call(response -> {
            // With no answer at all the callback is skipped, so callers must not wait for it.
            if (response == null || response.getData() == null) {
                getLogger().error("Keine Antwort auf customertopic/getCount");
                return;
            }
            CustomerTopic customerTopic = new CustomerTopic();
            // A refused request gives an empty CustomerTopic, so every type reads null.
            JSONObject counts = webservice.isRequestFailed(response) ? null : response.getData().optJSONObject("data");
            if (counts != null) {
                for (Iterator<String> types = counts.keys(); types.hasNext(); ) {
                    String type = types.next();
                    // optInt gives 0 for a value that is not a number.
                    customerTopic.setTopicCount(type, counts.optInt(type));
                }
            }
            callback.counted(customerTopic);
        }, "customertopic", "getCount", "0", Collections.emptyMap());
    }
}
