/*
 * Shows the signed-in user's profile screen: a navigation menu built by a presenter, account
 * details fetched from the session service, buttons that open web pages, other settings screens, a
 * mail client or the consent dialog, and CleverPush topic switches built from the app config.
 * onCreate wires all of this once. onResume rebuilds the topic switches on every return after the
 * first, and it rebuilds the menu when the static shouldRecreateMenu flag is set. Changes the
 * caller must react to are added as extras to the launching intent, and goBack returns that intent
 * as the result. onDestroy also writes the consent-restart flag to shared preferences.
 */
package de.pelsavia.framework.module.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.appsflyer.AppsFlyerLib;
import com.cleverpush.ChannelTopic;
import com.cleverpush.CleverPush;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.usercentrics.sdk.UsercentricsBanner;
import com.usercentrics.sdk.UsercentricsServiceConsent;
import com.usercentrics.sdk.UsercentricsUserInteraction;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.models.CleverPushSetting;
import de.pelsavia.framework.core.config.models.FcmsConfig;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.module.mainbrowser.utilities.PageType;
import de.pelsavia.framework.module.navigation.menu.FcmsMenu;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.presenter.external.ExternalActivityMenuPresenterImpl;
import de.pelsavia.framework.module.navigation.view.general.AppInformation;
import de.pelsavia.framework.module.navigation.view.general.MenuView;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.module.navigation.view.listentry.ListEntryState;
import de.pelsavia.framework.module.navigation.view.listentry.UserCityListEntryData;
import de.pelsavia.framework.module.onboarding.models.Response;
import de.pelsavia.framework.module.push.clever_push.CleverPushService;
import de.pelsavia.framework.module.session.SessionWebService;
import de.pelsavia.framework.utility.BuildInfo;
import de.pelsavia.framework.utility.ResultCode;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.web.webservice.WebserviceResponse;
import de.pelsavia.webapp.ka.news.R;

import java.util.List;

import kotlin.Unit;

import needle.Needle;

import webtrekk.android.sdk.Webtrekk;

public class ProfileActivity extends BaseActivity {

    /**
     * Set from outside this class and read in onResume. When it is true, onResume rebuilds the
     * menu for the profile page type, clears the flag and tells the caller to refresh its browser.
     */
    public static boolean shouldRecreateMenu;
    static final String IMPRINT_CONTENT = "IMPRINT_CONTENT";
    static final String TOPIC_ID = "TOPIC_ID";
    static final String TOPIC_NAME = "TOPIC_NAME";

    protected ExternalActivityMenuPresenterImpl pres;
    private MenuView menu;
    /**
     * The launching intent, kept so that onResume and privacySettings can add extras
     * (shouldRefreshBrowser, restart_cmp) that goBack later hands back through setResult.
     */
    private Intent data;
    private boolean shouldRefreshBrowser = false;
    /**
     * Becomes true once the user interacts with the consent dialog. goBack clears it, and
     * onDestroy stores it. Leaving through goBack therefore stores false, while other exits store
     * the value as it stands.
     */
    private boolean shouldRefreshCmp = false;
    /**
     * Filled from the fetched user's originalId and sent in the contact mail. It stays empty if
     * the fetch returns null or if the mail is opened before the fetch completes.
     */
    private String userID = "";

    /**
     * False only during the first onResume, so the topic views that onCreate just built are not
     * torn down and rebuilt straight away.
     */
    private boolean isInitialized = false;

    @Override
    public void onCreate(Bundle bundle) {
        setContentView(R.layout.profile_activity);
        super.onCreate(bundle);
        initToolbar();
        data = getIntent();

        TextView username = findViewById(R.id.username);
        TextView subscription_status = findViewById(R.id.subscription_status);
        TextView identifier = findViewById(R.id.identifier);

        if (menu == null) {
            menu = new MenuView((ViewGroup) findViewById(R.id.frame_profile)) {
                @Override
                public void hightlight(MenuType menutype) {
                    // Entries whose action is not "settings" are all disabled while the presenter
                    // reports offline. When online, only the entry with id "profil"
                    // (case-insensitive) is set active and the others keep their state. evalState
                    // runs for every entry, settings entries included.
                    Stream.of(getMenuByType(menutype).getListEntries()).forEach(entry -> {
                        BaseListEntry value = entry.getValue();
                        if (!"settings".equals(value.getAction().getValue())) {
                            if (!ProfileActivity.this.pres.isOnline()) {
                                value.setState(ListEntryState.DISABLE);
                            } else if (value.getId().equalsIgnoreCase("profil")) {
                                value.setState(ListEntryState.ACTIVE);
                            }
                        }
                        value.evalState();
                    });
                }

                @Override
                public FcmsMenu getMenuByType(MenuType menutype) {
                    try {
                        // Returns the first menu of the requested type. It returns null when no
                        // menu matches or when reading the menu list throws, and the exception is
                        // only logged.
                        return Stream.of(getMenuList())
                                .filter(m -> {
                                    return menutype == m.getType();
                                })
                                .findFirst()
                                .orElse(null);
                    } catch (Exception e) {
                        Logger.getLogger(this).debug(e);
                    }
                    return null;
                }

                @Override
                public void adjustCustomerType(MenuType menuTybe, String customerType) {

                }
            };
        }

        if (pres == null) {
            pres = new ExternalActivityMenuPresenterImpl(menu);
        }

        menu.setPresenter(pres);
        // The highlight is posted 100 ms after the menu build, so the entries it changes have been
        // created by the time their states are set.
        Poster.post(() -> pres.buildDefaultMenus(PageType.DETAIL));
        Poster.postDelayed(100, () -> menu.hightlight(MenuType.menuBottom));

        // The user fetch is asynchronous. Each field update goes through setText, which posts it,
        // and a null response leaves the fields as the layout defines them.
        SessionWebService.fetchUser(userResponse -> {
            if (userResponse != null) {
                userID = userResponse.originalId;
                setText(username, userResponse.fullName());
                setText(identifier, userResponse.email);

                String subscribed = getString(R.string.profile_activity_subscription_status_subscribed);

                setText(subscription_status, userResponse.isSubscriber ? getString(R.string.profile_activity_subscription_status_digital) : subscribed);
            }
        });

        setOnClickListener(R.id.logout, view -> logout());

        setOnClickListener(R.id.edit_data, view -> {
            loadUrlInWebViewActivity("https://leserservice.zeitung.example/mein-konto.html", getString(R.string.profile_activity_edit_data));
        });
        setOnClickListener(R.id.manage_subscription, view -> {
            loadUrlInWebViewActivity("https://leserservice.zeitung.example/abos-verwalten.html", getString(R.string.profile_activity_manage_subscription));
        });
        setOnClickListener(R.id.change_my_place, view -> {
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("set_user_city_key", true);
            bundle1.putBoolean("from_profile_activity_key", true);

            // Request code 2026 and the code from ResultCode go to the base class's startActivity
            // helper. The two bundle flags mark the request as setting the user's city and as
            // coming from the profile screen.
            startActivity(ProfileActivity.this, ResultCode.getInstance().getResultCode(ProfileActivity.this), 2026, bundle1);
        });
        setOnClickListener(R.id.darkmode, view -> {
            darkmode();
        });

        // Topic views are built here once. onResume rebuilds them on later returns.
        buildCleverPushLayout();

        setOnClickListener(R.id.contact, view -> {
            contact();
        });
        setOnClickListener(R.id.privacy, view -> {
            loadUrlInWebViewActivity("/datenschutz", getString(R.string.profile_activity_privacy));
        });
        setOnClickListener(R.id.terms_of_use, view -> {
            loadUrlInWebViewActivity("/agb", getString(R.string.profile_activity_terms_of_use));
        });
        setOnClickListener(R.id.privacy_settings, view -> {
            privacySettings();
        });
        setOnClickListener(R.id.imprint, view -> {
            startImprintActivity();
        });
        setOnClickListener(R.id.delete_account, view -> {
            loadUrlInWebViewActivity("/benutzerkonto-loeschen", getString(R.string.profile_activity_delete_account));
        });

        BuildInfo buildInfo = new BuildInfo();

        // For example, version name 4.2 with version code 87 is shown as "Version 4.2 (87)".
        String app_version = "Version " + buildInfo.getVersionName(this) + " (" + buildInfo.getVersionCode(this) + ")";

        ((TextView) findViewById(R.id.version)).setText(app_version);


        // A long press opens the app-information dialog. Returning true consumes the press, so no
        // normal click follows.
        findViewById(R.id.version).setOnLongClickListener(v -> {
            openVersionDialog();

            return true;
        });

    }

    private void handleLogoutResponse(WebserviceResponse webserviceResponse) {
        try {
            Response response = new Gson().fromJson(webserviceResponse.getData().toString(), Response.class);

            if (response.status == 0 || response.status == 1) {
                Needle.onMainThread().execute(() -> {
                    Intent intent = getIntent();
                    intent.putExtra("redirectUri", response.data.redirectUri);
                    if (shouldRefreshCmp) {
                        intent.putExtra("restart_cmp", true);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                });
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
        }
    }

    private void logout() {
        // Finishes as soon as the session service answers, whatever the response, without setting
        // a result.
        SessionWebService.logout(response -> finish());
    }

    private void startImprintActivity() {
        // The imprint text comes from the app config and reaches ImprintActivity under the
        // IMPRINT_CONTENT key.
        String content = FcmsConfig.get().imprint.content;
        Intent imprintIntent = new Intent(this, ImprintActivity.class);
        imprintIntent.putExtra(IMPRINT_CONTENT, content);
        this.startActivity(imprintIntent);
    }

    private void darkmode() {
        startActivity(new Intent(ProfileActivity.this, DarkModeActivity.class));
    }

    private void buildCleverPushLayout() {
        // When the config has no CleverPush settings, nothing is added and the layout keeps its
        // inflated visibility. Otherwise the layout is shown and one view per setting is appended,
        // in config order.
        if (FcmsConfig.get().cleverPush.settings != null && !FcmsConfig.get().cleverPush.settings.isEmpty()) {
            LinearLayout cleverPushLayout = findViewById(R.id.profile_cleverpush_layout);
            cleverPushLayout.setVisibility(View.VISIBLE);
            Stream.of(FcmsConfig.get().cleverPush.settings).forEach(cleverPushSetting -> cleverPushLayout.addView(createCleverPushView(cleverPushSetting)));
        }
    }

    private View createCleverPushView(CleverPushSetting cleverPushSetting) {

        // Inflated without a parent, so the holder's root layout attributes are not applied.
        // addView gives it the container's default parameters instead.
        View viewHolder = LayoutInflater.from(this).inflate(R.layout.clerverpush_topic_holder, null);

        SwitchCompat topicSwitch = viewHolder.findViewById(R.id.cleverpush_switch);
        Button topicMoreButton = viewHolder.findViewById(R.id.cleverpush_button);

        // Each setting type reveals either the switch or the button. A type without a case here
        // leaves both as inflated.
        switch (cleverPushSetting.type) {
            case meinort:
                // Without a stored user city, the switch stays as inflated and gets no listener.
                UserCityListEntryData dataUserCity = UserCityListEntryData.get();

                if (dataUserCity != null) {
                    // For example, prefix "Mein Ort: ", city title "Bonn" and subLabel "News aus
                    // {ortsname}" give a bold "Mein Ort: Bonn" above "News aus Bonn".
                    topicSwitch.setText(Html.fromHtml("<b>" + cleverPushSetting.prefix + dataUserCity.title + "</b><br>" + cleverPushSetting.subLabel.replace("{ortsname}", dataUserCity.title)));
                    topicSwitch.setVisibility(View.VISIBLE);

                    // Get subscription topic
                    List<ChannelTopic> topics = Stream.of(CleverPushService.getSubscriptionTopics()).filter(new Predicate<ChannelTopic>() {
                        @Override
                        public boolean test(ChannelTopic t) {
                            // Keeps only topics whose external id equals the city id. Only the
                            // first match's id is used afterwards.
                            return t.getExternalId() != null && t.getExternalId().equals(dataUserCity.id);
                        }
                    }).toList();
                    if (topics != null && !topics.isEmpty()) {
                        String topicId = topics.get(0).getId();

                        // The checked state is restored before the listener is attached, so
                        // setting it does not fire a subscribe or unsubscribe call. The topic case
                        // below follows the same order.
                        if (topicId != null) {
                            // Set switch-State
                            topicSwitch.setChecked(CleverPush.getInstance(this).hasSubscriptionTopic(topicId));

                            // Subscribe / Unsubscribe
                            switchSubscribe(topicSwitch, topicId);
                        }
                    }
                }
                break;
            case list:
                topicMoreButton.setText(cleverPushSetting.label);
                topicMoreButton.setVisibility(View.VISIBLE);
                // The button opens the topic list for the setting's parent topic and passes the
                // label as the screen's title.
                topicMoreButton.setOnClickListener(btn -> startTopicListActivity(cleverPushSetting.parentTopicId, cleverPushSetting.label));
                break;
            case topic:
                topicSwitch.setText(cleverPushSetting.label);
                topicSwitch.setVisibility(View.VISIBLE);
                // Set switch-State
                topicSwitch.setChecked(CleverPush.getInstance(this).hasSubscriptionTopic(cleverPushSetting.topicId));

                // Subscribe / Unsubscribe
                switchSubscribe(topicSwitch, cleverPushSetting.topicId);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onResume() {
        // From the second resume on, every child after the first is removed and the topic views
        // are rebuilt, so changes made in the topic list or the city chooser show up. For example,
        // with 4 children this removes 3 views starting at index 1.
        if (isInitialized) {
            LinearLayout cleverPushLayout = findViewById(R.id.profile_cleverpush_layout);
            cleverPushLayout.removeViews(1, cleverPushLayout.getChildCount() - 1);
            buildCleverPushLayout();
        }
        isInitialized = true;

        // Clearing the static flag means one request triggers one rebuild. The refresh request
        // then travels to the caller inside the result intent.
        if (shouldRecreateMenu) {
            pres.buildDefaultMenus(PageType.PROFILE);
            shouldRecreateMenu = false;
            shouldRefreshBrowser = true;

            data.putExtra("shouldRefreshBrowser", shouldRefreshBrowser);
        }
        super.onResume();
    }

    private void switchSubscribe(SwitchCompat switchView, String topicID) {
        // Every later toggle by the user subscribes to or unsubscribes from this topic id through
        // CleverPushService.
        switchView.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            Log.d("::Push-Notification ", "topicId: " + topicID + " subscribed: " + isChecked);
            if (isChecked) {
                CleverPushService.subscribeCleverpushTopic(this, topicID);
            } else {
                CleverPushService.unsubscribeCleverpushTopic(this, topicID);
            }
        }));
    }

    private void startTopicListActivity(String id, String label) {
        Intent topicActivityIntent = new Intent(this, CleverpushTopicsActivity.class);
        topicActivityIntent.putExtra(ProfileActivity.TOPIC_ID, id);
        topicActivityIntent.putExtra(ProfileActivity.TOPIC_NAME, label);
        this.startActivity(topicActivityIntent);
    }

    private void contact() {
        Log.d("::profileActiviry", "contact");

        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps. The body carries the
        // user id, app version, Android API level and device maker and model.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        mailIntent.setData(Uri.fromParts("mailto", "digital@zeitung.example", null));
        mailIntent.putExtra(Intent.EXTRA_TEXT,
                "SSO-ID: " + userID + "\n" +
                        "App Version: " + new BuildInfo().getVersionName(this) + "\n" +
                        "System Version: API " + new BuildInfo().getAndroidVersion() + "\n" +
                        "Gerät: " + Build.MANUFACTURER + " " + Build.MODEL);
        try {
            startActivity(mailIntent);
        } catch (ActivityNotFoundException ex) {
            // When no app can handle the mail intent, a short toast is shown and the screen stays
            // as it is.
            Toast.makeText(this, "Es sind keine E-Mail-Clients installiert.", Toast.LENGTH_SHORT).show();
        }
    }

    private void privacy() {
        loadUrlInWebViewActivity("/datenschutz", "");
    }

    private void termsOfUse() {
        loadUrlInWebViewActivity("/agb", "");
    }

    private void privacySettings() {
        try {
            // Opens the Usercentrics second layer directly. Closing it without interaction changes
            // nothing. Any other interaction applies the returned consents, sets shouldRefreshCmp
            // and adds restart_cmp to the result intent. The callbacks return Unit.INSTANCE
            // because the listener is a Kotlin function type. Exceptions thrown while creating the
            // banner are only logged.
            UsercentricsBanner usercentricsBanner = new UsercentricsBanner(ProfileActivity.this, null);

            usercentricsBanner.showSecondLayer((userResponse) -> {
                UsercentricsUserInteraction userInteraction = userResponse.getUserInteraction();

                if (userInteraction == UsercentricsUserInteraction.NO_INTERACTION) {
                    return Unit.INSTANCE;
                } else {
                    List<UsercentricsServiceConsent> consents =
                            userResponse.getConsents();
                    applyConsent(consents);

                    shouldRefreshCmp = true;
                    data.putExtra("restart_cmp", true);

                    return Unit.INSTANCE;
                }
            });
        } catch (Exception e) {
            Log.e("::BaseJavascript", e.toString());
        }
    }

    private void applyConsent(List<UsercentricsServiceConsent> consents) {
        Log.d("::applyConsent", "" + consents);

        // Enable or disable each tracking SDK according to its consent status
        consents.forEach(consent -> {
            String templateId = consent.getTemplateId();

            // Each known template id switches its own SDK on or off. Ids without a case are
            // ignored.
            switch (templateId) {
                case "Gx9iMF__f":
                    // AppsFlyer
                    Log.d(templateId, "ausgewählt: " + consent.getStatus());

                    // On consent, stop(false) lifts AppsFlyer's stopped state before start is
                    // called again. On refusal, stop(true) halts it.
                    if (consent.getStatus()) {
                        AppsFlyerLib.getInstance().stop(false, this);
                        AppsFlyerLib.getInstance().start(this);
                    } else {
                        AppsFlyerLib.getInstance().stop(true, this);
                    }
                    break;
                case "cE0B0wy4Z":
                    // Firebase
                    Log.d(templateId, "ausgewählt: " + consent.getStatus());

                    // Firebase Analytics and Crashlytics collection both follow the same single
                    // consent status.
                    if (consent.getStatus()) {
                        FirebaseAnalytics.getInstance(this.getApplicationContext()).setAnalyticsCollectionEnabled(true);
                        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                    } else {
                        FirebaseAnalytics.getInstance(this.getApplicationContext()).setAnalyticsCollectionEnabled(false);
                        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
                    }
                    break;
                case "3c2woR7au":
                    // Webtrekk
                    Log.d(templateId, "ausgewählt: " + consent.getStatus());

                    if (consent.getStatus()) {
                        // Webtrekk is called with optOut(false, ...) (tracking on) when consent is
                        // given and optOut(true, ...) when it is refused.
                        Webtrekk.getInstance().optOut(false, false);
                    } else {
                        Webtrekk.getInstance().optOut(true, false);
                    }
                    break;
            }
        });
    }

    private void imprint() {
        loadUrlInWebViewActivity("/impressum", "");
    }

    private void openVersionDialog() {
        AppInformation.dialog(this);
    }

    private void setText(final TextView target, final String text) {
        // The text is set through Poster, so the fetch callback can call this method. A missing
        // view is logged instead of throwing.
        Poster.post(() -> {
            if (target != null) {
                target.setText(text);
            } else {
                getLogger().error("::setText -> TextView nicht gefunden!");
            }
        });
    }

    private void setOnClickListener(final int id, final View.OnClickListener listener) {
        // The view is looked up once. A missing id is logged, and the click is then never wired.
        final View target = findViewById(id);
        if (target != null) {
            target.setOnClickListener(listener);
        } else {
            getLogger().error("::setOnClickListener -> View nicht gefunden!");
        }
    }

    @Override
    public void goBack() {
        // Clearing this before finishing makes onDestroy store false. A restart_cmp extra already
        // placed in data still reaches the caller.
        shouldRefreshCmp = false;
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation for every finish path, including goBack and logout.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Stores the consent-restart flag every time the screen is destroyed.
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.SHOULD_RESTART_CMP, shouldRefreshCmp);
        super.onDestroy();
    }
}
