// Stand-in for the Webtrekk / Mapp Intelligence SDK, which no registry serves: the parameters of a
// page view; the app sets the page categories (index -> value).
package webtrekk.android.sdk.events.eventParams;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class PageParameters {

    private Map<Integer, String> pageCategory = Collections.emptyMap();

    public void setPageCategory(Map<Integer, String> pageCategory) {
        this.pageCategory = new LinkedHashMap<>(pageCategory);
    }

    public Map<Integer, String> getPageCategory() {
        return pageCategory;
    }
}
