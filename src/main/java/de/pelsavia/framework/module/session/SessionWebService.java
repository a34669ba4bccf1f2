package de.pelsavia.framework.module.session;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.text.HtmlCompat;

import com.google.gson.Gson;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.device.Device;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;
import de.pelsavia.framework.utility.web.webservice.WebserviceResponse;
import de.pelsavia.webapp.ka.news.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The customer session at the back end (fCMS web service, namespace "customer"): fetch, login,
 * registration, logout and the user's data. Keeps GlobalState's login state from the answers.
 * The answers reach the callbacks on a worker thread.
 */
public class SessionWebService extends BasicClass {

    /**
     * Namespace of every call of this class.
     */
    public static final String NAMESPACE = "customer";

    /** Gets the user of fetchUser, null when nobody is logged in or the call failed. */
    public interface IUserCallback {
        void userFetched(User user);
    }

    private final ISessionCallback callback;

    public SessionWebService(ISessionCallback callback) {
        this.callback = callback;
    }

    /**
     * Fetches the session (customer/fetch) and hands the answer to fetched(); logged in means
     * customer data under data.customer.data. Blocks: call it off the main thread.
     */
    public void fetch() {
        // Blocking: the answer is handled before fetch() returns.
        new FcmsWebservice().callBlocking(response -> {
            // Without an answer the login state stays as it was; only fetched(null) is called.
            if (response == null || response.getData() == null) {
                callback.fetched(null);
                return;
            }
            Map<String, Object> data = new Json().decode(response.getData().toString());
            // Logged in only when data.customer.data is a map with entries; an empty map counts as
            // logged out.
            Map<String, Object> customer = UtilsMap.getMap("data", "customer", "data", data);
            GlobalState.getInstance().setLogged(customer != null && !customer.isEmpty());
            callback.fetched(data);
        }, NAMESPACE, "fetch", "0", new HashMap<>());
    }

    /**
     * customer/login with {loginOrEmail, password, deviceInfo{deviceId, deviceName}};
     * answer status 1 -> loggedIn(), otherwise loginError(message of the back end).
     */
    public void login(Context context, String user, String password) {
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("deviceId", Device.id(context));
        // Manufacturer and model joined by a space, so the back end can show the device in the
        // customer's device list.
        deviceInfo.put("deviceName", Build.MANUFACTURER + " " + Build.MODEL);

        Map<String, Object> params = new HashMap<>();
        params.put("loginOrEmail", user);
        params.put("password", password);
        params.put("deviceInfo", deviceInfo);

        // Does not block; handleLogin runs when the answer arrives, and the context is held until
        // then.
        new FcmsWebservice().call(response -> handleLogin(context, response), NAMESPACE, "login", "0", params);
    }

    /**
     * customer/register with {userData{login, email, password}}; the back end logs the new
     * customer in, so status 1 -> loggedIn(), otherwise loginError(message of the back end).
     */
    public void registration(Context context, String username, String password, String mail) {
        Map<String, Object> userData = new HashMap<>();
        userData.put("login", username);
        userData.put("email", mail);
        userData.put("password", password);

        Map<String, Object> params = new HashMap<>();
        params.put("userData", userData);

        // Handled like a login, since the back end logs the new customer in.
        new FcmsWebservice().call(response -> handleLogin(context, response), NAMESPACE, "register", "0", params);
    }

    /**
     * customer/logout -> loggedOut(), or loginError() when the back end could not be reached or
     * refused. Blocks: call it off the main thread.
     */
    public void logout() {
        FcmsWebservice webservice = new FcmsWebservice();
        webservice.callBlocking(response -> {
            // No answer is checked first, so "no connection" stays apart from a refusal with the
            // back end's own messages.
            if (response == null || response.getData() == null) {
                callback.loginError("Keine Verbindung zum Server.");
            } else if (webservice.isRequestFailed(response)) {
                callback.loginError(messages(response.getData(), "Die Abmeldung ist fehlgeschlagen."));
            } else {
                // The login state is cleared only on success; after an error it stays as it was.
                GlobalState.getInstance().setLogged(false);
                callback.loggedOut();
            }
        }, NAMESPACE, "logout", "0", new HashMap<>());
    }

    /**
     * customer/logout; the answer goes to callback (may be null).
     */
    public static void logout(FcmsWebservice.IWebserviceCallback callback) {
        FcmsWebservice webservice = new FcmsWebservice();
        webservice.call(response -> {
            // The login state is cleared only when the call succeeded; the callback gets the raw
            // answer either way.
            if (!webservice.isRequestFailed(response)) {
                GlobalState.getInstance().setLogged(false);
            }
            if (callback != null) {
                callback.webServiceResponse(response);
            }
        }, NAMESPACE, "logout", "0", new HashMap<>());
    }

    /**
     * customer/fetchUser; status 1 hands the user from "data" on, anything else null.
     */
    public static void fetchUser(IUserCallback callback) {
        FcmsWebservice webservice = new FcmsWebservice();
        webservice.call(response -> {
            User user = null;
            if (!webservice.isRequestFailed(response)) {
                JSONObject data = response.getData().optJSONObject("data");
                try {
                    // A parse error is logged and leaves user null, which then counts as logged
                    // out.
                    user = data == null ? null : new Gson().fromJson(data.toString(), User.class);
                } catch (Exception e) {
                    Logger.getLogger(SessionWebService.class).error(e);
                }
                // Logged in exactly when a user could be read from the answer.
                GlobalState.getInstance().setLogged(user != null);
            } else if (response != null && response.getData() != null) {
                GlobalState.getInstance().setLogged(false);
            }
            if (callback != null) {
                callback.userFetched(user);
            }
        }, NAMESPACE, "fetchUser", "0", new HashMap<>());
    }

    /**
     * Shared by login and registration, which report the same way.
     */
    private void handleLogin(Context context, WebserviceResponse response) {
        if (response == null || response.getData() == null) {
            // No answer or no data: shown as missing internet.
            callback.loginError(context.getString(R.string.login_error_no_internet));
        } else if (new FcmsWebservice().isRequestFailed(response)) {
            // The back end's own messages, or the generic loading error when it sent none.
            callback.loginError(messages(response.getData(), context.getString(R.string.loading_error)));
        } else {
            GlobalState.getInstance().setLogged(true);
            callback.loggedIn();
        }
    }

    /**
     * @return the answer's "messages" as plain text (HTML removed), one a line, or fallback
     */
    private static String messages(JSONObject data, String fallback) {
        JSONArray messages = data.optJSONArray("messages");
        StringBuilder text = new StringBuilder();
        // A missing array skips the loop and empty entries are left out; ["<b>A</b>", "", "B"]
        // gives "A\nB".
        for (int i = 0; messages != null && i < messages.length(); i++) {
            String message = messages.optString(i);
            if (!TextUtils.isEmpty(message)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                // trim() drops the line breaks and spaces left around the text once the tags are
                // removed.
                text.append(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim());
            }
        }
        // When no message had text, the fallback is used.
        return text.length() > 0 ? text.toString() : fallback;
    }
}
