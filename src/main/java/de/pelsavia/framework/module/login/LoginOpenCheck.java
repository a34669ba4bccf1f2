/*
 * Handles session results for LoginLayerHandler. A fetch result yields the display name of the
 * customer under the keys data, customer, data; a non-empty name counts as logged in and is
 * reported to the handler. Unless the check is status-only, it then shows LoggedInScreen or
 * LoggedOutScreen in the handler's content container. A null result is treated as offline and only
 * logs an error and shows a toast. Login and logout results hide the layer, a logout also shows a
 * toast and reports the logged-out state, and errors clear the wait overlay and are logged.
 */
package de.pelsavia.framework.module.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.session.ISessionCallback;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.webapp.ka.news.R;

import java.util.Map;

public class LoginOpenCheck extends BasicClass implements ISessionCallback {
    private Context context;
    private LoginLayerHandler handler;
    /**
     * Set true by checkLoginState, which needs the callback notified without a new screen.
     */
    private final boolean onlyCheckStatus;

    protected LoginOpenCheck(Context context, LoginLayerHandler handler) {
        this(context, handler, false);
    }

    protected LoginOpenCheck(Context context, LoginLayerHandler handler, boolean onlyCheckStatus) {
        this.context = context;
        this.handler = handler;
        this.onlyCheckStatus = onlyCheckStatus;
    }

    @Override
    public void fetched(Map data) {
        // Null data stops here, so the handler's callback is not told anything and no screen
        // opens.
        if (data == null) {
            showOfflineErrorMessage();
            return;
        }
        handler.informAboutLogState(!TextUtils.isEmpty(LoginOpenCheck.getUserName(data)));
        Logger.getLogger(LoginLayerHandler.class).info(data);
        if (!this.onlyCheckStatus) {
            showLoginStatusScreen(data);
        }
    }

    private void showLoginStatusScreen(Map data) {
        String username = getUserName(data);
        String title = this.context.getResources().getString(R.string.login_userdata);
        if (TextUtils.isEmpty(username)) {
            new LoggedOutScreen(this.handler, this.handler.getLoginContent(), "", title, true).show();
        } else {
            new LoggedInScreen(this.handler, this.handler.getLoginContent(), "", title, true, username).show();
        }
    }

    private static String getUserName(Map data) {
        // When getMap returns null, the name is "" and the user counts as logged out.
        Map customer = UtilsMap.getMap("data", "customer", "data", data);
        return customer != null ? getUiUserName(customer) : "";
    }

    public static boolean isLoggedIn(Map data) {
        return !TextUtils.isEmpty(getUserName(data));
    }

    private void showOfflineErrorMessage() {
        getLogger().error("Das Gerät ist offline, keine Login-Layer anzeigen.");
        SystemInterface.showToast(this.context, this.context.getResources().getString(R.string.login_error_no_internet), Toast.LENGTH_SHORT);
    }

    private static String getUiUserName(Map<String, String> data) {
        if (data == null) {
            return "";
        }
        // Which name is shown depends on the user.menuShowFirstLastname flag, and that choice also
        // decides whether the user counts as logged in.
        return shouldShowFullName().booleanValue() ? getFullName(data) : getLoginName(data);
    }

    private static Boolean shouldShowFullName() {
        return FcmsProperties.getInstance().getBool("user.menuShowFirstLastname");
    }

    private static String getFullName(Map<String, String> data) {
        // For example, firstname "Ana" with no lastname gives "Ana ". With both keys missing the
        // result is " ", which is not empty, so isLoggedIn still returns true.
        return getOrDefault(data, "firstname", "") + " " + getOrDefault(data, "lastname", "");
    }

    private static String getLoginName(Map<String, String> data) {
        return getOrDefault(data, "login", "");
    }

    private static String getOrDefault(Map<String, String> data, String key, String defaultString) {
        // A key that is present but holds null returns null rather than the default, and
        // TextUtils.isEmpty then treats that as logged out.
        return data.containsKey(key) ? data.get(key) : defaultString;
    }

    @Override
    public void loggedIn() {
        // hide() also turns off the wait overlay and starts a status-only check, so the callback
        // learns the new state.
        this.handler.hide();
    }

    @Override
    public void loggedOut() {
        this.handler.hide();
        SystemInterface.showToast(this.context, this.context.getResources().getString(R.string.login_successfully_loggedOut), Toast.LENGTH_SHORT);
        this.handler.informAboutLogState(false);
    }

    @Override
    public void loginError(String message) {
        // Clearing the overlay makes the layer usable again; the message is only logged, not
        // shown.
        this.handler.togglePleaseWait(false);
        getLogger().error(message);
    }
}
