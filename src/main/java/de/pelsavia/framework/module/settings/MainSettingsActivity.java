/*
 * Builds the main settings screen from the settings_main XML, then adds two optional categories in
 * code: a common category and a kiosk/ePaper category. Each category is gated on FcmsProperties
 * flags or push-service state. onCreate loads the XML and calls init. Each category builder
 * creates its PreferenceCategory, attaches it to the preference screen, and only then calls the
 * per-entry init methods, which add entries to that stored category. An entry either starts
 * another screen through BaseActivity.startActivity with a numeric pair and optional url/title
 * parameters, opens a dialog, or writes a shared preference.
 */
package de.pelsavia.framework.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.TextUtils;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.acitivity.BasePreferenceActivity;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.ereader.ui.InteractiveLayerManager;
import de.pelsavia.framework.module.push.clever_push.CleverPushService;
import de.pelsavia.framework.module.push.utils.PushServicesHelper;
import de.pelsavia.framework.module.settings.util.MailFeedback;
import de.pelsavia.framework.module.tracking.szm.SzmDataPrivacyDialog;
import de.pelsavia.framework.utility.ResultCode;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.ui.OfflineUserFeedback;
import de.pelsavia.webapp.ka.news.R;

import java.util.HashMap;
import java.util.Map;

public class MainSettingsActivity extends BasePreferenceActivity {

    private boolean stateReminder = false;
    /**
     * Assigned in initCommonWrapper and left null if that method returns early. Every entry init
     * that adds to it runs only after this assignment, from inside initCommonWrapper.
     */
    private PreferenceCategory commonWraper      = null;
    /**
     * Assigned in initKioskAndEpaperWrapper and left null if its gate fails. The kiosk entry
     * methods are called only after this assignment.
     */
    private PreferenceCategory kioskAndEpaperWrapper = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Entries from the XML are added first, so the categories added in init appear below them.
        addPreferencesFromResource(R.xml.settings_main);

        // call our init function
        init();
    }

    /**
     * The common category is built before the kiosk one, so it sits above it on the screen.
     */
    private void init() {
        initCommonWrapper();
        initKioskAndEpaperWrapper();
    }

    /**
     * creates and inits the share app button
     *
     */
    private void initShareApp() {

        // Read once when the screen is built and captured by the click listener below.
        final String shareUrl = FcmsProperties.getInstance().getString("navigation.shareAppStoreLinkInSettingsUrl");

        // An empty value and the literal text "null" both count as unset. A property holding
        // "null" adds no share entry.
        if (!TextUtils.isEmpty(shareUrl) && !"null".equals(shareUrl)) {

            Preference shareApp = new Preference(this);
            shareApp.setTitle(getString(R.string.share_app));
            commonWraper.addPreference(shareApp);

            shareApp.setOnPreferenceClickListener(preference -> {
                // An implicit ACTION_SEND with type text/plain lets the user pick any app that
                // accepts shared text, and the store link is sent as the message body.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(sendIntent);
                return true;
            });
        }
    }

    private void initRateApp() {
    }

    /***
     * Callback for the RateApp Button
     *
     * @param preference the onclicked preference
     * @return Consume the event?
     */
    private boolean onRateAppClick(Preference preference) {
        BaseActivity.openGooglePlay(this);
        return true;
    }

    /**
     * creates and inits the privacy policy button
     */
    private void initPrivacyPolicy() {
        String privacyPolicyUrl = "";
        if (!TextUtils.isEmpty(privacyPolicyUrl)) {
            Preference privacyPolicy = new Preference(this);
            final String title = getString(R.string.privacy_policy);
            privacyPolicy.setTitle(title);
            commonWraper.addPreference(privacyPolicy);
            privacyPolicy.setOnPreferenceClickListener(preference -> {
                Map<String, String> parameter = new HashMap<>();
                parameter.put("url", privacyPolicyUrl);
                parameter.put("title", title);
                BaseActivity.startActivity(this, 2001, 2020, parameter);
                return true;
            });
        }
    }

    /**
     * Added whenever the common category exists, with no flag of its own. The click only shows the
     * SzmDataPrivacyDialog.
     */
    private void initIvwTracking() {
        Preference ivwTracking = new Preference(this);
        ivwTracking.setTitle(getString(R.string.data_privacy_dialog_header));
        commonWraper.addPreference(ivwTracking);
        ivwTracking.setOnPreferenceClickListener(this::onIvwTrackingClick);
    }

    /**
     * delegates click action of prefernce item
     */
    private void initCleverPushCategories(){

        // CleverPush must already be initialized when this screen is built. The topics and push
        // archive entries are decided only here in onCreate, so a later initialization shows them
        // only after the activity is created again.
        if(CleverPushService.isCleverPushInitialized()) {

            Preference cleverPushCategories = new Preference(this);
            cleverPushCategories.setTitle(getString(R.string.clever_push_subscriptions));
            commonWraper.addPreference(cleverPushCategories);

            cleverPushCategories.setOnPreferenceClickListener(preference -> {
                CleverPushService.showTopicsDialog(this);
                return true;
            });
        }
    }

    private void intPushArchive() {
        if(CleverPushService.isCleverPushInitialized()) {
            Preference pushArchive = new Preference(this);
            pushArchive.setTitle(getString(R.string.push_archive_activity_name));
            commonWraper.addPreference(pushArchive);

            pushArchive.setOnPreferenceClickListener(preference -> {
                BaseActivity.startActivity(this, 2001, 2025, new HashMap<>());
                return true;
            });
        }
    }

    /**
     * creates and inits the tracking info button
     *
     */
    private void initGoogleAnalyticsTracking() {
        // The label is fixed at build time and used both as the entry title and as the title
        // parameter of the opened screen.
        final boolean showTrackingInSettings = FcmsProperties.getInstance().getBool("navigation.showTrackingInSettings");
        if (showTrackingInSettings) {

            final String trackingLabel = FcmsProperties.getInstance().getString("navigation.trackingLabel");
            Preference googleTracking = new Preference(this);
            googleTracking.setTitle(trackingLabel);
            commonWraper.addPreference(googleTracking);

            googleTracking.setOnPreferenceClickListener(preference -> {

                Map<String, String> parameter = new HashMap<>();
                // The tracking URL is looked up on every click, while the title was captured when
                // the entry was built.
                parameter.put("url", FcmsProperties.getInstance().getString("navigation.trackingUrl"));
                parameter.put("title", trackingLabel);
                BaseActivity.startActivity(getApplicationContext(), 2001, 2020, parameter);

                return true;
            });
        }
    }

    private void initBookmark(){

        // This flag is checked only after the kiosk category exists. If autodownload and
        // ereader.layers are both false, no bookmark entry appears, whatever this flag says.
        if (!FcmsProperties.getInstance().getBool("bookmark")) {
            getLogger().debug("Kein Lesezeichen-Eintrag gewollt");
            return;
        }

        final Preference bookmark = new Preference(this);
        bookmark.setTitle(getResources().getString(R.string.bookmark_settings_entry));

        kioskAndEpaperWrapper.addPreference(bookmark);
        bookmark.setOnPreferenceClickListener(preference -> {
            // The request code comes from ResultCode for this activity, unlike the fixed 2001 used
            // by most entries here.
            BaseActivity.startActivity(this, ResultCode.getInstance().getResultCode(this), 2008, new Bundle());
            return true;
        });
    }


    /**
     * shows the data privacy dialog for the Ivw entry
     *
     * @param preference the selected preference
     * @return true, the click is consumed
     */
    private boolean onIvwTrackingClick(Preference preference){
        new SzmDataPrivacyDialog().show(this);
        return true;
    }

    private void initBrochures() {

        if (!FcmsProperties.getInstance().getBool("epaperAdvertisement")) {
            getLogger().debug("Kein Prospekte-Eintrag gewollt");
            return;
        }

        Preference brochure_setting = new Preference(this);
        brochure_setting.setTitle(getResources().getString(R.string.settings_brochure_title));
        // The key is set in code because the entry does not come from the XML.
        brochure_setting.setKey("downloadSettings_brochure");

        brochure_setting.setOnPreferenceClickListener(preference -> {
            BaseActivity.startActivity(this, ResultCode.getInstance().getResultCode(this), 2007, new Bundle());
            return true;
        });
        kioskAndEpaperWrapper.addPreference(brochure_setting);
    }

    private void initInteractiveLayer(){

        if (!FcmsProperties.getInstance().getBool("ereader.layers")) {
            getLogger().debug("Kein InteractiveLayer-Eintrag gewollt");
            return;
        }

        CheckBoxPreference inter = new CheckBoxPreference(this);
        // The initial checked state mirrors InteractiveLayerManager.isLayerOn at the moment the
        // screen is built.
        inter.setDefaultValue(InteractiveLayerManager.isLayerOn(this));
        inter.setTitle(getResources().getString(R.string.settings_kiosk_ePaper_interactive_Layer_title));

        inter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // android.preference toggles the checkbox before it calls this listener, so
                // isChecked() already holds the new state. That state is stored as the string
                // "true" or "false".
                SharedPrefsController.getInstance()
                        .writeValue(SharedPrefsController.GlobalePrefs.EPAPER_INTERACTIVE_LAYER, String.valueOf(inter.isChecked()));
                return true;
            }
        });
        kioskAndEpaperWrapper.addPreference(inter);
    }

    /**
     * creates and initializes the Help Button in Kiosk and ePaper
     *
     */
    private void initHelp() {

        if (!FcmsProperties.getInstance().getBool("help")) {
            getLogger().debug("Kein Hilfe-Eintrag gewollt");
            return;
        }

        final Preference help = new Preference(this);
        help.setTitle(getResources().getString(R.string.settings_kiosk_ePaper_help_title));
        help.setKey("kiosk_epaper_help");
        kioskAndEpaperWrapper.addPreference(help);
        help.setOnPreferenceClickListener(preference -> {
            // Offline (or while browsing the offline cache) the help page can't load, so the
            // offline feedback is shown instead of the help screen.
            if(!GlobalState.getInstance().isAlwaysOnline()){
                // Only this branch depends on connectivity. The other entries in this category
                // open their screens regardless of network state.
                OfflineUserFeedback.show(this);
            }else {
                BaseActivity.startActivity(this, 2001, 2006);
            }
            return true;
        });
    }

    /**
     * creates and initializes the space settings button in Kiosk and ePaper
     *
     */
    private void initSpaceSettings() {
        // Unlike the other flags in this file, this one is read with true as the second argument.
        if (FcmsProperties.getInstance().getBool("ereader.spaceSettings", true)) {
            final Preference spaceSettings = new Preference(this);
            spaceSettings.setTitle(getResources().getString(R.string.settings_kiosk_ePaper_space_title));
            spaceSettings.setKey("kiosk_epaper_issues");
            kioskAndEpaperWrapper.addPreference(spaceSettings);
            spaceSettings.setOnPreferenceClickListener(preference -> {
                BaseActivity.startActivity(this, 2001, 2019, new Bundle());
                return true;
            });
        }
    }

    /**
     * creates and inits the auto download button in kiosk and ePAPer
     *
     */
    private void initAutoDownload() {

        if (!FcmsProperties.getInstance().getBool("autodownload")) {
            getLogger().debug("Kein AutoDL-Eintrag gewollt");
            return;
        }

        final Preference downloadSettings = new Preference(this);
        downloadSettings.setTitle(getResources().getString(R.string.settings_kiosk_ePaper_aut_down_title));
        downloadSettings.setKey("kiosk_epaper_download");
        kioskAndEpaperWrapper.addPreference(downloadSettings);
        downloadSettings.setOnPreferenceClickListener(preference -> {
            BaseActivity.startActivity(this, 2001, 2005, new Bundle());
            return true;
        });
    }

    /**
     * creates and inits the common wrapper
     */
    private void initCommonWrapper() {

        // The category is skipped only when push services are off and the feedback flag is false.
        // If either is on, the category is built. It then also receives the share, data-privacy,
        // tracking and CleverPush entries, which have their own checks or none.
        if (!new PushServicesHelper().arePushServicesEnabled() &&
            !FcmsProperties.getInstance().getBool("feedback")
        ) {
            getLogger().debug("Kein CommonWrapper-Eintrag gewollt");
            return;
        }

        // get the commonWrapper
        commonWraper = new FcmsPreferenceCategory(this);
        commonWraper.setTitle(getResources().getString(R.string.settings_common_things_title));
        commonWraper.setKey("common_things_wrapper");
        getPreferenceScreen().addPreference(commonWraper);

        // init all needed things
        initPushServices();
        initShareApp();
        initRateApp();
        initFeedback();
        initIvwTracking();
        initGoogleAnalyticsTracking();
        initPrivacyPolicy();
        initCleverPushCategories();
        intPushArchive();
    }

    /**
     * create and inits the kiosk and epaper wrapper
     */
    private void initKioskAndEpaperWrapper() {

        // Only autodownload and ereader.layers open this category. The help, space, bookmark and
        // brochure entries depend on the category existing, so they show only when one of these
        // two flags is true.
        if (!FcmsProperties.getInstance().getBool("autodownload")
            && !FcmsProperties.getInstance().getBool("ereader.layers")
        ) {
            getLogger().debug("Kein KioskAndEpaperWrapper-Eintrag gewollt");
            return;
        }

        // get the kioskAndEpaperWrapper
        kioskAndEpaperWrapper = new FcmsPreferenceCategory(this);
        kioskAndEpaperWrapper.setTitle(getResources().getString(R.string.settings_kiosk_ePaper));
        kioskAndEpaperWrapper.setKey("kiosk_epaper_wrapper");
        getPreferenceScreen().addPreference(kioskAndEpaperWrapper);

        // init all needed things
        initAutoDownload();
        initSpaceSettings();
        initInteractiveLayer();
        initBookmark();
        initBrochures();
        initHelp();
    }

    /**
     * creates and initializes the push services
     *
     */
    private void initPushServices() {

        // This is the same check as part of the common-category gate. When it passes, commonWraper
        // has already been created.
        if (!new PushServicesHelper().arePushServicesEnabled()) {
            getLogger().debug("Kein PushServices-Eintrag gewollt");
            return;
        }

        final Preference pushNotification = new Preference(this);
        pushNotification.setTitle(getResources().getString(R.string.settings_common_things_pushnotification_title));
        pushNotification.setKey("setting_common_things_pushnotification");

        pushNotification.setOnPreferenceClickListener(preference -> {
            BaseActivity.startActivity(this, 2001, 2010, new Bundle());
            return true;
        });
        commonWraper.addPreference(pushNotification);
    }

    /**
     * creates and inits the feedback button in setting screen
     *
     */
    private void initFeedback() {

        // If this is false but push is on, the common category still exists, just without a
        // feedback entry.
        if (!FcmsProperties.getInstance().getBool("feedback")) {
            getLogger().debug("Kein Feedback-Eintrag gewollt");
            return;
        }

        Preference feedback = new Preference(this);
        feedback.setTitle(getResources().getString(R.string.settings_common_things_feedback_title));
        feedback.setKey("setting_common_things_feedback");
        commonWraper.addPreference(feedback);

        feedback.setOnPreferenceClickListener(preference -> {
            // Composes the mail using the clicked preference's context. The recipient comes from
            // the feedback.mailingAddress property after it passes through
            // SettingsHelper.getMailingAddress.
            new MailFeedback().setup(preference.getContext())
                              .setEmailAddress(
                                      new SettingsHelper().getMailingAddress(
                                              FcmsProperties.getInstance().getString("feedback.mailingAddress")
                                      )
                              )
                              .create(preference.getContext());
            return true;
        });
    }

    /**
     * Back navigation simply closes this screen.
     */
    @Override
    public void goBack() {
        finish();
    }
}
