/*
 * Builds JSON webservice URLs under the "_fWS/json/" path of the HTTPS base URL from BaseClass,
 * sends each request through a fresh HttpRequest, and hands the parsed JSONObject to an optional
 * callback. Request input comes in three forms: a map encoded to JSON, a list of query fragments,
 * or a ready JSON string. Map and string inputs travel as a single "fWSin" parameter, while list
 * fragments are appended to the URL. Each blocking method has a non-blocking twin that runs it on
 * a new thread. isRequestFailed reads the response's "status" field to judge success.
 */
package de.pelsavia.framework.utility.web.webservice;

import android.util.Log;

import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.web.FcmsUri;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FcmsWebservice extends BasicClass {

    /**
     * Receives the wrapped response once per request, on whichever thread ran the blocking method.
     */
    public interface IWebserviceCallback {
        public void webServiceResponse(WebserviceResponse webserviceResponse);
    }

    /**
     * Blocking call
     */
    public JSONObject callBlocking(IWebserviceCallback webserviceCallback, String webserviceNamespace, String webserviceClass, String webserviceMethodName, Map<String, Object> fWSin) {
        // A tag from 1 to 100 that only pairs the request and response log lines; concurrent calls
        // can share a tag.
        int rnd = random();
        String webserviceName = webserviceClass;
        // Segment order is namespace (lowercased), then method, then class, each followed by
        // File.separator ("/" on Android). For example, namespace "Shop", class "Cart" and method
        // "get" give "_fWS/json/shop/get/Cart/".
        String webserviceUrl = BaseClass.getInstance().buildBaseUrlHttps("_fWS/json/" + webserviceNamespace.toLowerCase() + File.separator + webserviceMethodName + File.separator + webserviceName + File.separator);
        getLogger().debug("FcmsWebservice::call[" + rnd + "] -> request: " + webserviceUrl);

        // A null or empty map yields null parameters, so the request goes out without an "fWSin"
        // parameter.
        JSONObject response = call(webserviceUrl, buildFWSinParameter(fWSin));

        getLogger().debug("FcmsWebservice::call[" + rnd + "] -> response: " + response);
        // The callback runs before the method returns, and a null callback is allowed.
        if (webserviceCallback != null) {
            webserviceCallback.webServiceResponse(new WebserviceResponse(response));
        }

        return response;
    }

    /**
     * NON blocking call
     */
    public void call(IWebserviceCallback webserviceCallback, String webserviceNamespace, String webserviceClass, String webserviceMethodName, Map<String, Object> fWSin) {
        // Starts a separate thread for every call. The result is only reachable through the
        // callback, which runs on that background thread rather than the caller's.
        new Thread(() -> callBlocking(webserviceCallback, webserviceNamespace, webserviceClass, webserviceMethodName, fWSin)).start();
    }

    /**
     * Blocking call
     */
    public void callBlocking(IWebserviceCallback webserviceCallback, String webserviceNamespace, String webserviceClass, String webserviceMethodName, List<String> fWSin) {
        int rnd = random();
        String webserviceName = webserviceClass;

        String webserviceUrl = BaseClass.getInstance().buildBaseUrlHttps("_fWS/json/" + webserviceNamespace.toLowerCase() + File.separator + webserviceMethodName + File.separator + webserviceName + File.separator);
        // The first fragment opens the query with "/?" after FcmsUri strips the trailing slash,
        // and later fragments join with "&". Fragments are appended as given, without encoding.
        // For example, ["a=1","b=2"] gives ".../get/Cart/?a=1&b=2". An empty list leaves the base
        // URL unchanged.
        for (int i = 0; i < fWSin.size(); i++) {
            if (i == 0) {
                webserviceUrl = FcmsUri.removeTrailingSlash(webserviceUrl) + "/?" + fWSin.get(i);
            } else {
                webserviceUrl += "&" + fWSin.get(i);
            }
        }

        getLogger().debug("FcmsWebservice::call[" + rnd + "] -> webserviceUrl-> " + webserviceUrl);

        // Everything is already in the URL, so null parameters select the plain getJson. Unlike
        // its siblings, this overload returns nothing.
        JSONObject response = call(webserviceUrl, null);
        getLogger().debug("FcmsWebservice::call[" + rnd + "] -> response: " + response);
        if (webserviceCallback != null) {
            webserviceCallback.webServiceResponse(new WebserviceResponse(response));
        }

    }

    /**
     * NON blocking call
     */
    public void call(IWebserviceCallback webserviceCallback, String webserviceNamespace, String webserviceClass, String webserviceMethodName, List<String> parameters) {
        new Thread(() -> callBlocking(webserviceCallback, webserviceNamespace, webserviceClass, webserviceMethodName, parameters)).start();
    }

    /**
     * Wraps the JSON encoding of the map as one "fWSin" entry. It returns null for a null map or
     * an encoding with no keys.
     */
    private Map<String, String> buildFWSinParameter(Map<String, Object> fWSin) {
        if (fWSin == null) {
            return null;
        }
        Map<String, String> json = new HashMap<>();
        JSONObject jsonObject = new Json().encode(fWSin);
        // Backslashes are removed only in the logged copy; the value sent is the unmodified
        // toString.
        Log.d(":jsonObject", "" + jsonObject.toString().replaceAll("\\\\", ""));
        if (jsonObject.length() <= 0) {
            return null;
        }
        json.put("fWSin", jsonObject.toString());
        return json;
    }

    /**
     * Blocking call
     */
    public JSONObject callBlocking(IWebserviceCallback webserviceCallback, String webserviceNamespace, String webserviceClass, String webserviceMethodName, String fWSinJsonString) {
        int rnd = random();
        String webserviceName = webserviceClass;
        String webserviceUrl = BaseClass.getInstance().buildBaseUrlHttps("_fWS/json/" + webserviceNamespace.toLowerCase() + File.separator + webserviceMethodName + File.separator + webserviceName + File.separator);
        getLogger().debug("FcmsWebservice::call[" + rnd + "] -> request: " + webserviceUrl);

        JSONObject response = call(webserviceUrl, buildFWSinParameter(fWSinJsonString));

        getLogger().debug("FcmsWebservice::call[" + rnd + "] -> response: " + response);

        if (webserviceCallback != null) {
            webserviceCallback.webServiceResponse(new WebserviceResponse(response));
        }

        return response;
    }

    /**
     * Passes the string through as "fWSin" without checking that it is JSON.
     */
    private Map<String, String> buildFWSinParameter(String fWSinJsonString) {
        if (fWSinJsonString == null || fWSinJsonString.isEmpty()) {
            return null;
        }

        Map<String, String> json = new HashMap<>();
        Log.d(":jsonObject", fWSinJsonString);
        json.put("fWSin", fWSinJsonString);
        return json;
    }

    /**
     * NON blocking call
     */
    public void call(IWebserviceCallback webserviceCallback, String webserviceNamespace, String webserviceClass, String webserviceMethodName, String fWSinJsonString) {
        new Thread(() -> callBlocking(webserviceCallback, webserviceNamespace, webserviceClass, webserviceMethodName, fWSinJsonString)).start();
    }

    /**
     * Null parameters use getJson(url); otherwise getJson(url, parameters).
     */
    private JSONObject call(String webserviceUrl, Map<String, String> parameters) {
        if (parameters == null) {
            return new HttpRequest().getJson(webserviceUrl);
        } else {
            return new HttpRequest().getJson(webserviceUrl, parameters);
        }
    }

    /**
     * Utility function to call webservices next to the usage of
     * FcmsWebservice::call.. functions
     */
    public String buildUrl(String webserviceNamespace, String webserviceClass, String webserviceMethodName) {
        // Produces the same URL as the call methods, with trailing separator and no query.
        String webserviceName = webserviceClass;
        return BaseClass.getInstance().buildBaseUrlHttps("_fWS/json/" + webserviceNamespace.toLowerCase() + File.separator + webserviceMethodName + File.separator + webserviceName + File.separator);
    }

    /**
     * Check if the webservice request was a success
     *
     * @return false --> request was successful true --> request failed
     */
    public boolean isRequestFailed(WebserviceResponse webserviceResponse) {
        if (webserviceResponse == null) {
            return true;
        }

        if (webserviceResponse.getData() == null) {
            return true;
        }

        // optInt yields 0 when "status" is missing or not numeric, so a missing status also counts
        // as failure. Any nonzero value, including a negative one, counts as success. For example,
        // {"status":1} gives false and {} gives true.
        int status = webserviceResponse.getData().optInt("status");
        if (status == 0) {
            return true;
        }

        return false;
    }

    private int random() {
        // Math.random() lies in [0,1), so the expression lies in [1,101) and the cast gives 1 to
        // 100.
        return (int) (Math.random() * 100 + 1);
    }

}
