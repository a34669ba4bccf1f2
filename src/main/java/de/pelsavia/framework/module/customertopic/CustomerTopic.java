package de.pelsavia.framework.module.customertopic;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in customer's topics: how many new items each content type (e.g. "Article") has.
 */
public class CustomerTopic {

    private final Map<String, Integer> counts = new HashMap<>();

    /**
     * Package-private, so only the web service fills it. A type sent twice keeps the last count.
     */
    void setTopicCount(String type, int count) {
        counts.put(type, count);
    }

    /**
     * @return the count as text, null when the answer had none for the type (e.g. logged out)
     */
    public String getTopicCount(String type) {
        Integer count = counts.get(type);
        return count == null ? null : String.valueOf(count);
    }
}
