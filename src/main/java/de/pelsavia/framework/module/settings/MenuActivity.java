/*
 * Shows the menu defined in the settings_menu XML and wires its entries to actions by key.
 * Newsletter and web login open a URL screen, push settings and rating start other screens, and
 * feedback composes a mail. The login entry's title and click action are set from a callback on
 * the inherited loginLayerHandler, which onResume asks to check the login state again. The version
 * entry gets its title and a long-press info dialog whenever window focus changes.
 */
package de.pelsavia.framework.module.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.AdapterView;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.acitivity.BasePreferenceActivity;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.login.WebLoginHandler;
import de.pelsavia.framework.module.navigation.view.general.AppInformation;
import de.pelsavia.framework.module.settings.util.MailFeedback;
import de.pelsavia.webapp.ka.news.R;

import java.util.HashMap;
import java.util.Map;

import needle.Needle;

public class MenuActivity extends BasePreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key looked up below must exist in settings_menu, because each findPreference
        // result is used without a null check.
        addPreferencesFromResource(R.xml.settings_menu);
        setupLogin();

        // Default behavior of buttons
        callUrlOnPreferenceClick("newsletter", "/newsletter");
        findPreference("push_service_activity").setOnPreferenceClickListener(preference -> {
            BaseActivity.startActivity(this, 2022, 2010, new HashMap<>());
            return true;
        });
        findPreference("send_feedback").setOnPreferenceClickListener(preference -> {
            new MailFeedback()
                    .setup(preference.getContext())
                    .setSubject("Feedback zu Beispiel News")
                    .setEmailAddress(FcmsProperties.getInstance().getString("feedback.mailingAddress", "kontakt@newsapp.example"))
                    .create(preference.getContext());
            return true;
        });
        findPreference("rate_app").setOnPreferenceClickListener(preference -> {
            BaseActivity.openGooglePlay(this);
            return true;
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This runs on every focus change, so the version title and the long-click listener are
        // set again each time.
        final Preference info = findPreference("version");

        getListView().setOnItemLongClickListener((AdapterView<?> parent, View view, int position, long id) -> {
	        // Compares the pressed item by identity with the version preference. Any other item
	        // returns false, so the list's normal long-click handling still applies.
	        if (info == parent.getAdapter().getItem(position)) {
	        	AppInformation.dialog(this);
		        return true;
            }
            return false;
        });

        info.setTitle(AppInformation.version(this));
    }
    
    @Override
    public void goBack() {
        finish();
    }

    private void setupLogin() {
        // Login setup
        Preference loginPreference = findPreference("login");
        // The update is posted to the main thread through Needle because it changes the
        // preference's title and listener.
        loginLayerHandler.setLoginCallback(args -> Needle.onMainThread().execute(() -> {
            boolean loggedIn = false;
            // A missing, empty or non-boolean first argument is logged and treated as logged out.
            try { loggedIn = (boolean) args[0]; } catch (Exception ex) { getLogger().error(ex); }
            loginPreference.setTitle(getString(loggedIn ? R.string.logout : R.string.login));
            // With webview login, the entry opens the login URL in either state. Otherwise a
            // logged-in click logs out and a logged-out click shows the login layer. Each callback
            // replaces the previous listener.
            if (WebLoginHandler.shouldUseWebview()) {
                callUrlOnPreferenceClick("login", WebLoginHandler.url());
            } else {
                loginPreference.setOnPreferenceClickListener(loggedIn ? this::onLogoutClick : preference -> {
                    loginLayerHandler.show();
                    return true;
                });
            }
        }));
    }

    private boolean onLogoutClick(Preference preference) {
        loginLayerHandler.doLogout();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login state is checked each time the screen comes back to the foreground, not only
        // on creation.
        loginLayerHandler.checkLoginState();
    }

    private void callUrlOnPreferenceClick(String key, String url) {
        // The url is captured when the listener is registered, and only it is passed on. For
        // example, the newsletter entry always sends "/newsletter".
        findPreference(key).setOnPreferenceClickListener(preference -> {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("url", url);
            BaseActivity.startActivity(this, 2022, 2011, parameters);
            return true;
        });
    }
}
