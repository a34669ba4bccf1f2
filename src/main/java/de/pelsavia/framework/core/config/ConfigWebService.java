package de.pelsavia.framework.core.config;

import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;

import org.json.JSONObject;

/**
 * Downloads the Android app config from the back end: GET https://&lt;base domain&gt;/config/android.json.
 */
public class ConfigWebService {

    public static final String PATH = "config/android.json";

    /**
     * @return the config JSON, null when the back end gave no JSON object
     */
    public String fetch() {
        JSONObject config = new HttpRequest().getJson(BaseClass.getInstance().buildBaseUrlHttps(PATH));
        // toString writes the parsed object again, so the stored text is its compact form, not the
        // bytes the back end sent.
        return config == null ? null : config.toString();
    }
}
