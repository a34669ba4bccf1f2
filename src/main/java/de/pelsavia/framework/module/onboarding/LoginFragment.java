/*
 * Runs the login screen: it wires the form's links and buttons, posts the trimmed credentials plus
 * a device description to the customer login service, and shows either the server's messages or a
 * generic error. After a successful login it fetches the user and may request a free trial once
 * per remembered email. It may log out again when the email stays unconfirmed more than twelve
 * hours after the first check; otherwise it navigates to city selection or starts the next
 * activity with the server's redirectUri. Service replies arrive in callbacks, so view changes are
 * posted to the main thread, mostly behind an isAdded check.
 */
package de.pelsavia.framework.module.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.gson.Gson;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.onboarding.models.DeviceInfo;
import de.pelsavia.framework.module.onboarding.models.Response;
import de.pelsavia.framework.module.session.SessionWebService;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.device.Device;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.databinding.FragmentLoginBinding;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import needle.Needle;

import org.joda.time.DateTime;

import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.events.ActionEvent;
import webtrekk.android.sdk.events.PageViewEvent;
import webtrekk.android.sdk.events.eventParams.EventParameters;
import webtrekk.android.sdk.events.eventParams.PageParameters;

public class LoginFragment extends Fragment {

    /**
     * Created once in onCreate rather than per view, so every onCreateView returns the same root
     * and re-attaches the same listeners; all click handlers and service callbacks reach the views
     * through this field.
     */
    private FragmentLoginBinding binding;
    /**
     * Filled in onViewCreated; the login click reads it through getLoginParams, which relies on
     * the view existing before any click can arrive.
     */
    private DeviceInfo deviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = FragmentLoginBinding.inflate(getLayoutInflater());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The password and legal links open site-relative paths in the web-view activity, titled
        // with the matching string resource.
        binding.forgetPasswordTextView.setOnClickListener(view -> loadUrlInWebViewActivity("/passwort-vergessen", getString(R.string.forgot_password)));
        binding.loginButtonLayout.setOnClickListener(this::onLoginButtonClicked);
        binding.newAccountButton.setOnClickListener(this::onNewAccountButtonClicked);
        binding.termsOfUseTextView.setOnClickListener(v -> loadUrlInWebViewActivity("/agb", getString(R.string.terms_of_use)));
        binding.privacyTextView.setOnClickListener(v -> loadUrlInWebViewActivity("/datenschutz", getString(R.string.privacy)));
        binding.sendConfirmationEmailTextView.setOnClickListener(v -> onSendConfirmationEmailClicked());

        // Runs each time the view is created, so coming back to this screen with a new view
        // reports another page view.
        trackPage();

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new DeviceInfo is built on every view creation; the name joins manufacturer and model
        // with one space, so manufacturer X and model Y give "X Y".
        deviceInfo = new DeviceInfo();
        deviceInfo.deviceId = Device.id(requireContext());
        deviceInfo.deviceName = Build.MANUFACTURER + " " + Build.MODEL;
    }

    private void trackPage() {
        try {
            // Tracking is sent only when hasOptOut() returns false; any SDK exception is logged and
            // never reaches the UI.
            if (!Webtrekk.getInstance().hasOptOut()) {
                // Page categories are keyed by index; this page sends two of them with the page
                // view.
                Map<Integer, String> categories = new HashMap<>();
                categories.put(1, "skapp");
                categories.put(2, "login");

                PageParameters parameters = new PageParameters();
                parameters.setPageCategory(categories);

                PageViewEvent pageViewEvent = new PageViewEvent("skapp/login_anmelden");
                pageViewEvent.setPageParameters(parameters);

                Webtrekk.getInstance().trackPage(pageViewEvent);
            }
        } catch (Exception exception) {
            getLogger().error("::trackPage -> " + exception.toString());
        }
    }

    private void onLoginButtonClicked(View view) {
        // Escaped for embedding into the JSON login params
        final String email = binding.emailEditText.getText().toString().trim().replace("\\", "\\\\").replace("\"", "\\\"");
        // Backslashes are doubled before quotes are prefixed, so the backslash added for a quote
        // is not doubled again: a"b becomes a\"b and a\b becomes a\\b. Trimming runs first, so
        // surrounding spaces are dropped.
        final String password = binding.passwordEditText.getText().toString().trim().replace("\\", "\\\\").replace("\"", "\\\"");

        // Clears the confirmation link and error styling left by the previous attempt before the
        // new request goes out.
        binding.sendConfirmationEmailTextView.setVisibility(View.GONE);
        resetEditTextError();

        // The button shows a spinner until a reply arrives; both reply branches switch it back.
        binding.buttonText.setVisibility(View.GONE);
        binding.buttonLoadingProgress.setVisibility(View.VISIBLE);

        FcmsWebservice webService = new FcmsWebservice();
        webService.call(response -> {
            // A missing answer is logged, the button is restored and a generic loading error is
            // shown.
            if (response != null && response.getData() != null) {
                try {
                    final Gson gson = new Gson();
                    // The data is turned into a string and parsed again into Response, whose
                    // status, issues, messages and data fields drive the branches below.
                    final Response res = gson.fromJson(response.getData().toString(), Response.class);

                    // Restores the button for any reply that parsed, before the status is
                    // examined; a status other than 1 or 0 ends here with no further change.
                    Needle.onMainThread().execute(() -> {
                        binding.buttonText.setVisibility(View.VISIBLE);
                        binding.buttonLoadingProgress.setVisibility(View.GONE);
                    });

                    switch (res.status) {
                        case 1:
                            getLogger().debug("::login -> response status: 1");
                            // On status 1 the whole parsed reply is passed on so its redirectUri
                            // can be forwarded once the user is loaded.
                            fetchUser(res);
                            break;
                        case 0:
                            getLogger().debug("::login -> response status: 0");

                            Needle.onMainThread().execute(() -> {
                                // The user may have left the screen meanwhile: a detached
                                // fragment has no activity, resources or navigation.
                                if (!isAdded()) return;
                                StringBuilder stringBuilder = new StringBuilder();

                                // Error styling is applied for every status-0 reply, whichever
                                // text follows.
                                setEditTextError();

                                // The list checked is issues, but the text shown comes from
                                // messages. When issues is empty or missing, or messages is
                                // missing, a generic loading error is shown instead.
                                if (res.issues != null && !res.issues.isEmpty() && res.messages != null) {
                                    res.messages.forEach(message -> {
                                        stringBuilder.append(message);
                                        stringBuilder.append("\n");
                                    });
                                } else {
                                    stringBuilder.append(getResources().getString(R.string.loading_error));
                                }

                                // The joined text is parsed as HTML and turned back into a plain
                                // string, so markup in server messages does not appear in the
                                // shown text.
                                binding.errorTextView.setText(HtmlCompat.fromHtml(stringBuilder.toString(), 63).toString());

                                // Only the emailConfirmationRequired issue reveals the link that
                                // resends the confirmation mail; it was hidden at the start of
                                // this attempt.
                                if (res.issues != null && res.issues.contains("emailConfirmationRequired")) {
                                    binding.sendConfirmationEmailTextView.setVisibility(View.VISIBLE);
                                }

                                // A tooManySessions issue is additionally reported as a tracking
                                // action; the screen shows the same error as other failures.
                                if (res.issues != null && res.issues.contains("tooManySessions")) {
                                    trackActionEvent();
                                }
                            });
                            break;
                    }
                } catch (Exception exception) {
                    getLogger().error("::login -> " + exception.toString());
                }
            } else {
                getLogger().error("::login -> response is null");
                Needle.onMainThread().execute(() -> {
                    binding.buttonText.setVisibility(View.VISIBLE);
                    binding.buttonLoadingProgress.setVisibility(View.GONE);
                    if (!isAdded()) return;
                    setEditTextError();
                    binding.errorTextView.setText(R.string.loading_error);
                });
            }
        }, "customer", "login", String.valueOf(0), getLoginParams(email, password, deviceInfo));
    }

    /**
     * Asks the epay_app service for a free-trial order, skipping the call when this email is
     * already in the stored HAS_FREE_TRIAL set. Status 1, or a status 0 with an orderAlreadyExists
     * issue, records the email so later logins skip the call; any other reply leaves it
     * unrecorded, so the next login asks again.
     */
    private void requestFreeTrial(String email) {
        final Set<String> hasFreeTrial;

        // The contains check separates a missing key from a stored set; with no key the request
        // always goes ahead.
        if (SharedPrefsController.getInstance().contains(SharedPrefsController.GlobalePrefs.HAS_FREE_TRIAL)) {
            hasFreeTrial = SharedPrefsController.getInstance().readStringSet(SharedPrefsController.GlobalePrefs.HAS_FREE_TRIAL, new HashSet<>());

            if (hasFreeTrial.contains(email)) {
                return;
            }
        }

        FcmsWebservice webService = new FcmsWebservice();
        webService.call(response -> {
            if (response != null) {
                try {
                    final Gson gson = new Gson();
                    final Response res = gson.fromJson(response.getData().toString(), Response.class);

                    switch (res.status) {
                        case 1:
                            getLogger().debug("::freeTrialResponse -> response status: 1 - Success");
                            saveHasFreeTrial(email);
                            break;
                        case 0:
                            getLogger().debug("::freeTrialResponse -> response status: 0 - Fehler");

                            if (res.issues == null || res.issues.isEmpty()) {
                                break;
                            }

                            // Stops at the first orderAlreadyExists issue; this inner break only
                            // leaves the for loop, and the break after the loop leaves the switch.
                            for (String issue : res.issues) {
                                if ("orderAlreadyExists".equals(issue)) {
                                    // An order already exists for this user -> save to prefs
                                    saveHasFreeTrial(email);
                                    break;
                                }
                            }

                            break;
                    }
                } catch (Exception exception) {
                    getLogger().error("::freeTrialResponse -> " + exception.toString());
                }
            } else {
                getLogger().debug("::freeTrialResponse -> response is null");
            }
        }, "epay_app", "createFreeTrialOrder", String.valueOf(0), new HashMap<>());
    }

    /**
     * Builds a new one-element set holding just this email and writes that set under
     * HAS_FREE_TRIAL.
     */
    private void saveHasFreeTrial(String email) {
        final Set<String> hasFreeTrialPrefs = new HashSet<>();
        hasFreeTrialPrefs.add(email);
        SharedPrefsController.getInstance().writeStringSet(SharedPrefsController.GlobalePrefs.HAS_FREE_TRIAL, hasFreeTrialPrefs);
    }

    /**
     * Runs after a status-1 login: loads the current user, then chooses between an early logout
     * for an unconfirmed email and navigation. When the user comes back null, only a debug line is
     * logged and the screen stays as it is.
     */
    private void fetchUser(Response loginResponse) {
        SessionWebService.fetchUser(user -> {
            if (user != null) {
                // The free-trial request goes out before the confirmation check, so it is sent
                // even when the logout branch below ends this login.
                requestFreeTrial(user.email);

                if (!user.isEmailConfirmed) {
                    final String firstConfirmEmailTimestamp = SharedPrefsController.getInstance().readValue(SharedPrefsController.Onboarding.FIRST_EMAIL_CONFIRM_CHECK.name());
                    final String lastConfirmEmailTimestamp = SharedPrefsController.getInstance().readValue(SharedPrefsController.Onboarding.LAST_EMAIL_CONFIRM_CHECK.name());

                    // The first unconfirmed login stores both timestamps and carries on to
                    // navigation.
                    if (firstConfirmEmailTimestamp == null) {
                        SharedPrefsController.getInstance().writeValue(SharedPrefsController.Onboarding.FIRST_EMAIL_CONFIRM_CHECK.name(), DateTime.now().toString());
                        SharedPrefsController.getInstance().writeValue(SharedPrefsController.Onboarding.LAST_EMAIL_CONFIRM_CHECK.name(), DateTime.now().toString());
                    } else {
                        // Later unconfirmed logins refresh the last-check time, but the
                        // twelve-hour limit is measured from the first check, which this code
                        // never rewrites. Example: first check at 08:00, a login at 21:00 is after
                        // 20:00, so the user is logged out.
                        SharedPrefsController.getInstance().writeValue(SharedPrefsController.Onboarding.LAST_EMAIL_CONFIRM_CHECK.name(), DateTime.now().toString());

                        final DateTime lastConfirmDatetime = DateTime.parse(firstConfirmEmailTimestamp);

                        if (DateTime.now().isAfter(lastConfirmDatetime.plusHours(12))) {
                            // The logout reply is ignored and the method returns without
                            // navigating, so the user stays on the login form.
                            FcmsWebservice webService = new FcmsWebservice();
                            webService.call(response -> {
                            }, "customer", "logout", String.valueOf(0), new HashMap<>());
                            return;
                        }
                    }
                }

                // A municipality id of zero or below sends the user to city selection first; any
                // positive id goes straight to the next activity.
                if (user.municipalityId <= 0) {
                    getLogger().debug("::login.fetchUser -> municipality <= 0, navigate to city_selection");
                    Needle.onMainThread().execute(() -> {
                        if (!isAdded()) return;
                        Bundle bundle = new Bundle();

                        // When the activity was started with extras, that bundle is forwarded in
                        // place of the empty one, so its values reach the next destination.
                        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
                            bundle = getActivity().getIntent().getExtras();
                        }

                        Navigation.findNavController((binding).getRoot()).navigate(R.id.action_to_city_selection, bundle);
                    });
                } else {
                    getLogger().debug("::login.fetchUser -> navigate to main_browser");
                    Needle.onMainThread().execute(() -> {
                        if (!isAdded()) return;
                        Bundle bundle = new Bundle();

                        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
                            bundle = getActivity().getIntent().getExtras();
                        }

                        // Adds the redirectUri from the login reply to the forwarded bundle, then
                        // finishes the hosting activity once the next one is started.
                        bundle.putString("redirectUri", loginResponse.data.redirectUri);
                        BaseActivity.startActivity(getContext(), 2026, 2000, bundle);
                        getActivity().finish();
                    });
                }
            } else {
                getLogger().debug("::login.fetchUser -> user is null");
            }
        });
    }

    /**
     * Builds the login JSON by string concatenation, so the caller must already have escaped email
     * and password; deviceInfo.toJson() supplies the nested object. Example: email a@b and
     * password p give {"loginOrEmail":"a@b","password":"p","deviceInfo":...}.
     */
    private String getLoginParams(String email, String password, DeviceInfo deviceInfo) {
        return "{" +
                "\"loginOrEmail\":\"" + email + "\"," +
                "\"password\":\"" + password + "\"," +
                "\"deviceInfo\":" + deviceInfo.toJson()
                + "}";
    }

    /**
     * Reported when login fails with the tooManySessions issue. Like trackPage, it is sent only
     * when hasOptOut() returns false.
     */
    private void trackActionEvent() {
        try {
            if (!Webtrekk.getInstance().hasOptOut()) {
                // Custom parameters keyed by index describe the event as a native login blocked by
                // the device limit.
                Map<Integer, String> customParameters = new HashMap<>();
                customParameters.put(11, "login");
                customParameters.put(12, "native");
                customParameters.put(13, "device_limit");

                EventParameters parameters = new EventParameters();
                parameters.setCustomParameters(customParameters);

                ActionEvent actionEvent = new ActionEvent("skapp~native~login~limit");
                actionEvent.setEventParameters(parameters);

                Webtrekk.getInstance().trackAction(actionEvent);
            }
        } catch (Exception exception) {
            getLogger().error("trackActionEvent -> " + exception.toString());
        }
    }

    /**
     * This email goes into a parameter map rather than hand-built JSON, so it is only trimmed, not
     * escaped.
     */
    private Map<String, Object> getEmailConfirmationParams(String email) {
        final Map<String, Object> params = new HashMap<>();
        UtilsMap.setParam("email", email, params);
        return params;
    }

    /**
     * Show error text view and error background in edit texts.
     */
    private void setEditTextError() {
        binding.errorTextView.setVisibility(View.VISIBLE);

        // requireContext throws once the fragment is detached, which is why the main-thread
        // callbacks check isAdded before calling this.
        final Drawable editTextBackground = AppCompatResources.getDrawable(requireContext(), R.drawable.edit_text_background_error);
        binding.emailTextField.setBackground(editTextBackground);
        binding.passwordTextField.setBackground(editTextBackground);
    }

    /**
     * Hide error text view and reset background in edit texts.
     */
    private void resetEditTextError() {
        binding.errorTextView.setVisibility(View.GONE);

        final Drawable editTextBackground = AppCompatResources.getDrawable(requireContext(), R.drawable.edit_text_background);
        binding.emailTextField.setBackground(editTextBackground);
        binding.passwordTextField.setBackground(editTextBackground);
    }

    /**
     * Looks up the nav controller from the clicked view and opens the registration flow.
     */
    private void onNewAccountButtonClicked(View view) {
        Navigation.findNavController(view).navigate(R.id.action_to_registration_name);
    }

    /**
     * Sends whatever address is typed in the email field at click time, not the one from the last
     * login attempt; the reply is only logged and the screen does not change.
     */
    private void onSendConfirmationEmailClicked() {
        FcmsWebservice webService = new FcmsWebservice();
        webService.call(response -> {
            if (response != null) {
                try {
                    final Gson gson = new Gson();
                    final Response res = gson.fromJson(response.getData().toString(), Response.class);

                    switch (res.status) {
                        case 1:
                            getLogger().debug("::sendConfirmationEmail -> response status: 1");
                            break;
                        case 0:
                            getLogger().debug("::sendConfirmationEmail -> response status: 0");
                            break;
                    }
                } catch (Exception exception) {
                    getLogger().error("::sendConfirmationEmail -> " + exception.toString());
                }
            } else {
                getLogger().error("::sendConfirmationEmail -> response is null");
            }
        }, "customer", "sendConfirmationEmail", String.valueOf(0), getEmailConfirmationParams(binding.emailEditText.getText().toString().trim()));
    }

    /**
     * The url is a site-relative path such as /agb; it and the headline reach the started activity
     * under the keys url and title.
     */
    protected void loadUrlInWebViewActivity(String url, String headline) {
        final Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", headline);
        BaseActivity.startActivity(getActivity(), 2026, 2020, bundle);
    }

    /**
     * A logger is looked up on each call for this fragment instead of being kept in a field.
     */
    private Logger getLogger() {
        return Logger.getLogger(this);
    }
}
