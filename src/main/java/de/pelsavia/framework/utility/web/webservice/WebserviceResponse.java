package de.pelsavia.framework.utility.web.webservice;

import org.json.JSONObject;

/**
 * The answer of a web-service call; data is null when there was no (JSON) answer.
 */
public class WebserviceResponse {

    /**
     * Set once; callers must check getData() for null.
     */
    private final JSONObject data;

    public WebserviceResponse(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
