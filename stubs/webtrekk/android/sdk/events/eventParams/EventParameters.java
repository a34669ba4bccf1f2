// Stand-in for the Webtrekk / Mapp Intelligence SDK, which no registry serves: the parameters of an
// action event; the app sets custom parameters (index -> value).
package webtrekk.android.sdk.events.eventParams;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class EventParameters {

    private Map<Integer, String> customParameters = Collections.emptyMap();

    public void setCustomParameters(Map<Integer, String> customParameters) {
        this.customParameters = new LinkedHashMap<>(customParameters);
    }

    public Map<Integer, String> getCustomParameters() {
        return customParameters;
    }
}
