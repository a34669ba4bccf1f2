/*
 * Keeps the splash screen up while app configuration loads, then sets up tracking and consent,
 * checks the user's login state and hands off to the next screen before finishing. onCreate starts
 * config loading on a background thread; when the activity is the task root, a remote fetch comes
 * first. configLoaded switches to the UI thread, runs offline caching and then exit. On a fresh
 * start without push extras, exit runs the consent flow, which ends in checkLoginProcess; that
 * method picks the next activity from online state, welcome-screen settings and the server's login
 * and user data. Otherwise exit forwards the intent extras directly. A failed config load shows a
 * dialog that ends the process.
 */
package de.pelsavia.framework.module.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.splashscreen.SplashScreen;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.usercentrics.sdk.Usercentrics;
import com.usercentrics.sdk.UsercentricsBanner;
import com.usercentrics.sdk.UsercentricsServiceConsent;
import com.usercentrics.sdk.UsercentricsUserInteraction;
import com.usercentrics.sdk.models.settings.UsercentricsConsentType;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.app.ApplicationWrapper;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.config.AndroidConfigDirFactory;
import de.pelsavia.framework.core.config.AppConfigHandler;
import de.pelsavia.framework.core.config.ConfigWebService;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.core.config.models.FcmsConfig;
import de.pelsavia.framework.core.config.models.WelcomeScreen;
import de.pelsavia.framework.module.billing.Service;
import de.pelsavia.framework.module.ereader.ui.InteractiveLayerManager;
import de.pelsavia.framework.module.mainbrowser.MainBrowserOfflineCache;
import de.pelsavia.framework.module.onboarding.models.Response;
import de.pelsavia.framework.module.push.clever_push.CleverPushService;
import de.pelsavia.framework.module.push.utils.FirebaseHelper;
import de.pelsavia.framework.module.session.SessionWebService;
import de.pelsavia.framework.module.tracking.szm.IOLTracker;
import de.pelsavia.framework.utility.BuildInfo;
import de.pelsavia.framework.utility.ResultCode;
import de.pelsavia.framework.utility.SettingService;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.ui.AlertDialogHandler;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;
import de.pelsavia.webapp.ka.news.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import needle.Needle;

import org.joda.time.DateTime;

import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.WebtrekkConfiguration;

public class StartUpActivity extends Activity {

    /**
     * Cast from the application context in onCreate. exit uses it for the home URL, bookmark,
     * domain and session setup.
     */
    private ApplicationWrapper application = null ;
    /**
     * Set in onCreate when the launch intent's action is ACTION_VIEW. createBundle then passes the
     * intent's data URI on as a deep link.
     */
    private boolean openedFromDeeplink = false;
    private boolean isConfigLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installed first in onCreate, before the layout is set. The handle is kept so the
        // keep-on-screen condition can be set at the end of onCreate.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        BaseActivity.hideActionbar(this);
        BaseActivity.onCreate(this);
        this.application = (ApplicationWrapper) this.getApplicationContext();
        this.setContentView(R.layout.startup_activity);
        SettingService.init(this);

        // As task root, the remote config is fetched and stored before the local load. Otherwise
        // only the stored config is loaded. Both paths run off the UI thread and end in
        // configLoaded.
        if (BaseActivity.isTaskRoot(this)) {
            this.loadConfigOnAppStart();
        } else {
            this.loadConfig();
        }

        String intentAction = this.getIntent().getAction();
        Uri intentData = this.getIntent().getData();
        // Only ACTION_VIEW counts as a deep link. A null action leaves the flag false.
        if (intentAction != null) {
            if (intentAction.equals(Intent.ACTION_VIEW)) {
                openedFromDeeplink = true;
                Log.d("onCreate", "action: " + intentAction + " data: " + intentData);
            }
        }
        BaseActivity.setAzmStatusBarColor(this);

        super.onCreate(savedInstanceState);

        /**
         * Splash Screen bleibt sichtbar, bis diese Activity beendet wird
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Available since android 12
            splashScreen.setKeepOnScreenCondition(() -> true);
        }
    }

    private boolean isStarting(){
        this.getLogger().debug("isStarting");
        // Counts as a fresh start when there is no intent, no extras, or a startCode extra of 0.
        // getInt returns 0 for a missing key, so extras without startCode also count. Any non-zero
        // startCode means this is not a start.
        return this.getIntent() == null || this.getIntent().getExtras() == null || this.getIntent().getExtras().getInt("startCode") == 0;
    }

    // Asyncron
    private void loadConfigOnAppStart(){
        // The remote config is fetched, parsed into FcmsConfig, written to the properties and
        // synced to disk, and only then does loadConfig run. On any exception loadConfig still
        // runs, so startup goes on with whatever it can load.
        new ThreadFactory().trigger(() -> {
            try {
                AndroidConfigDirFactory configDirFactory = new AndroidConfigDirFactory();
                FcmsProperties properties = FcmsProperties.getInstance();
                AppConfigHandler appConfigHandler = new AppConfigHandler();
                String result = appConfigHandler.getAndroidConfig(new ConfigWebService());
                FcmsConfig.initialize(result);
                configDirFactory.storeConfigToProperties(properties, result);
                configDirFactory.syncPropertiesToDisk(properties, configDirFactory.getPathToProperties());
                this.loadConfig();
            } catch (Exception exception) {
                this.getLogger().error("loadConfigOnAppStart -> " + exception.toString());
                this.loadConfig();
            }
        });
    }

    // Asyncron
    private void loadConfig() {
        new ThreadFactory().trigger(() -> {
            try {
                AppConfigHandler appConfigHandler = new AppConfigHandler();
                // A null result from load is the only failure signal besides an exception. Both
                // lead to configLoaded(false) and the fatal dialog.
                String result = appConfigHandler.load();
                if (result == null) {
                    this.getLogger().error("Es ist beim Laden der neuen Config-Werte etwas schiefgegangen");
                    this.configLoaded(false);
                } else {
                    this.configLoaded(true);
                }
                // Firebase and CleverPush are set up on this background thread after configLoaded
                // is called. configLoaded's work is only posted to the UI thread, so the two run
                // side by side. An exception before this point skips both.
                FirebaseHelper.init(getApplicationContext());
                CleverPushService.init(this, null, null);
            } catch (Exception exception) {
                this.getLogger().error("loadConfig -> " + exception.toString());
                this.configLoaded(false);
            }
        });

    }

    public void configLoaded(boolean configLoadSuccess) {
        this.getLogger().info("configLoaded ( "+ configLoadSuccess +" )");

        // configLoaded is called from a background thread, but the dialog, the view lookup and
        // offline caching need the UI thread.
        runOnUiThread(() -> {
            if (!configLoadSuccess) {
                isConfigLoaded = false;
                showErrorDialog();
            } else {
                isConfigLoaded = true;
                InteractiveLayerManager interactiveLayerManager = new InteractiveLayerManager();
                BuildInfo buildInfo = new BuildInfo();
                // isAppUpdated and the layer decision both receive the version code stored on the
                // previous run. This call must therefore come before saveAppVersionCode, which
                // replaces that code with the current one.
                interactiveLayerManager.setDeactivationResult(
                        FcmsProperties.getInstance().getBool("ereader.defaultShowLayers"),
                        interactiveLayerManager.shouldLayerBeDeactivatedOnAppInstallationAndOnUpdate(
                                FcmsProperties.getInstance().getBool("ereader.resetShowLayersOnUpdate"),
                                buildInfo.isAppUpdated(
                                        this,
                                        interactiveLayerManager.getAppVersionCode()
                                ), interactiveLayerManager.getAppVersionCode()
                        ),
                        interactiveLayerManager.getAppVersionCode()
                );
                interactiveLayerManager.saveAppVersionCode(buildInfo.getVersionCode(this));
                // exit is reached only through this callback, so every successful start waits for
                // offline caching into the cacheWebView of the startup layout.
                new MainBrowserOfflineCache(result -> {
                    this.exit();
                }).doOfflineCaching(this, findViewById(R.id.cacheWebView));
            }
        });
    }
    private void exit(){

        this.application.setHomeUrl();
        // On a fresh start, the domain lists, the session refresher and Webtrekk are set up; the
        // bookmark database is set up on every start.
        this.application.initBookmarkDb();
        if (isStarting()) {
            this.getLogger().info("Es war ein Startvorgang, führe daher initiale configabhängige Starts durch");
            this.application.initInAppDomains();
            this.application.initExternalDomains();
            this.application.startSessionRefresher();
            this.initWebtrekk();
            IOLTracker.getInstance().start();
        } else {
            this.getLogger().info("Es war kein Startvorgang");
        }
        BaseActivity.setFinished(false);
        // A fresh start without push extras goes on with the consent banner; its
        // checkLoginProcess starts the next activity. Push extras go on to the main browser below.
        if (isStarting() && this.getBundleData() == null) {
            this.startUsercentricsFlow();
            return;
        }

        // 2000 is the default. When this activity is not the task root, the code is taken for the
        // last paused activity, and a 2009 from there is replaced by 2000. Example: if the last
        // paused activity maps to 2011, 2011 is passed; if it maps to 2009, 2000 is passed.
        int resultCode = 2000;
        if (!isTaskRoot()) {
            resultCode = ResultCode.getInstance().getResultCode(application.getActivityLifeCycleHandler().getLastPausedActivity());
            if (resultCode == 2009) {
                resultCode = 2000;
            }
        }
        // Passes on the push extras, or null, so the next activity gets the original payload; this
        // activity then finishes.
        BaseActivity.startActivityWithExistingBundle(this, 2009, resultCode, this.getBundleData());
        this.finish();
    }


    private void startUsercentricsFlow() {
        // The consent and login flow runs in the SDK callbacks. Errors are logged and the flow
        // goes on with the login check.
        Usercentrics.isReady(status -> {

            // When consent must be collected the banner is shown; otherwise the stored consents
            // are applied at once. Both routes go through applyConsent.
            if (status.getShouldCollectConsent()) {
                collectConsent();

            } else {
                applyConsent(status.getConsents());
            }

            return Unit.INSTANCE;

        }, error -> {
            this.getLogger().error(error);
            checkLoginProcess();
            return Unit.INSTANCE;
        });
    }

    /**
     * Check login process.
     */
    private void checkLoginProcess() {

        // Offline users go straight to the main browser with no login check.
        if (!GlobalState.getInstance().isOnline()) {
            BaseActivity.startActivity(this, 2009, 2000);
            Log.d("::checkLoginProcess","user is offline, opening main browser");
            this.finish();

        } else if (WelcomeScreen.shouldShow()) {
            loadUrlInNewActivity(FcmsConfig.get().welcomeScreen.url, true);
            this.getLogger().debug("::checkLoginProcess - showWelcomeScreen");

        } else {
            // Asks the server for the login state with the customer/checkLogin action. The
            // activity starts inside the callback are posted through Needle.onMainThread.
            new FcmsWebservice().call(response -> {
                if (response == null || response.getData() == null) {
                    this.getLogger().debug("::checkLoginProcess - StartUp - response is null");
                    // No answer: on to the main browser, as offline.
                    Needle.onMainThread().execute(() -> {
                        BaseActivity.startActivity(this, 2009, 2000);
                        this.finish();
                    });
                } else {
                    try {
                        final Response data = new Gson().fromJson(response.getData().toString(), Response.class);
                        // Status 0 opens the 2026 screen. Status 1 loads the user record and
                        // decides from it.
                        switch (data.status) {
                            case 0:
                                this.getLogger().debug("::checkLoginProcess - StartUp - response status: 0");
                                Needle.onMainThread().execute( () -> {
                                    BaseActivity.startActivity(this, ResultCode.getInstance().getResultCode(this), 2026, this.createBundle(null));
                                    this.finish();
                                });
                                break;
                            case 1:
                                this.getLogger().debug("::checkLoginProcess - StartUp - response status: 1");
                                SessionWebService.fetchUser(
                                        (user) -> {
                                            if (user != null) {

                                                // The free-trial request is sent before the checks
                                                // below and does not hold up the choice of the next
                                                // screen.
                                                this.requestFreeTrial(user.email);

                                                if(!user.isEmailConfirmed) {
                                                    // The first unconfirmed check is stored once and
                                                    // kept. Only the last-check time is refreshed on
                                                    // later starts.
                                                    final String firstCheckAsString = SharedPrefsController.getInstance().readValue(SharedPrefsController.Onboarding.FIRST_EMAIL_CONFIRM_CHECK.name());
                                                    SharedPrefsController.getInstance().readValue(SharedPrefsController.Onboarding.LAST_EMAIL_CONFIRM_CHECK.name());

                                                    if(firstCheckAsString == null){
                                                        SharedPrefsController.getInstance().writeValue(SharedPrefsController.Onboarding.FIRST_EMAIL_CONFIRM_CHECK.name(), DateTime.now().toString());
                                                        SharedPrefsController.getInstance().writeValue(SharedPrefsController.Onboarding.LAST_EMAIL_CONFIRM_CHECK.name(), DateTime.now().toString());
                                                    }else {
                                                        SharedPrefsController.getInstance().writeValue(SharedPrefsController.Onboarding.LAST_EMAIL_CONFIRM_CHECK.name(), DateTime.now().toString());
                                                        // Example: the first check was stored at 08:00. A
                                                        // start at 20:01 is after 08:00 + 12 h = 20:00, so
                                                        // the logout call is made. A start at 19:59 goes on
                                                        // to the municipality check.
                                                        final DateTime firstCheck = DateTime.parse(firstCheckAsString);

                                                        // Nach 12 Stunden ohne bestätigte E-Mail wird abgemeldet
                                                        if (DateTime.now().isAfter(firstCheck.plusHours(12))) {
                                                            this.getLogger().debug("::checkLoginProcess - MainBrowser - email not confirmed");
                                                            new FcmsWebservice().call(
                                                                    logoutResponse -> {
                                                                        Needle.onMainThread().execute(() -> {
                                                                            BaseActivity.startActivity(this, ResultCode.getInstance().getResultCode(this), 2026, this.createBundle(null));
                                                                            this.finish();
                                                                        });
                                                                    }, "customer", "logout", String.valueOf(0), new HashMap<>());
                                                            // Returning here skips the municipality check; the
                                                            // next screen is started from the logout callback.
                                                            return;
                                                        }

                                                    }

                                                }

                                                // A municipality id of 0 or below opens the 2026
                                                // screen with set_user_city_key in the bundle. A
                                                // positive id starts the main browser with the
                                                // server's redirectUri.
                                                if (user.municipalityId <= 0) {
                                                    Needle.onMainThread().execute(() -> {
                                                        Bundle bundleSurveysSettings = new Bundle();
                                                        bundleSurveysSettings.putBoolean("set_user_city_key", true);
                                                        BaseActivity.startActivity(this, ResultCode.getInstance().getResultCode(this), 2026, this.createBundle(bundleSurveysSettings));
                                                        this.finish();
                                                    });

                                                } else {
                                                    this.getLogger().debug("::checkLoginProcess - StartUp - User logged in, starting main browser");
                                                    Bundle redirectUri = new Bundle();
                                                    redirectUri.putString("redirectUri", data.data.redirectUri);
                                                    BaseActivity.startActivity(this, 2009, 2000, this.createBundle(redirectUri));
                                                    this.finish();
                                                }
                                            } else {
                                                this.getLogger().debug("::checkLoginProcess - StartUp - user is null");
                                                BaseActivity.startActivity(this, ResultCode.getInstance().getResultCode(this), 2026, this.createBundle(null));
                                                this.finish();
                                            }
                                        }
                                );

                                break;

                            default:
                                this.getLogger().debug("::checkLoginProcess - StartUp - response status: either 1 nor 2");
                                break;
                        }
                    } catch (Exception exception) {
                        this.getLogger().error(exception.toString());
                        this.getLogger().debug("::checkLoginProcess - StartUp - something went wrong: " + exception);
                        Needle.onMainThread().execute(() -> {
                            BaseActivity.startActivity(this, 2009, 2000);
                            this.finish();
                        });
                    }
                }
            }, "customer", "checkLogin", String.valueOf(0), new HashMap<>());

        }

    }

    /**
     * Fordert ein Free Trial für den Nutzer an, sofern für ihn noch keins vermerkt ist.
     */
    private void requestFreeTrial(final String userEmail) {
        // Skips the request when this email is already in the stored set.
        if (SharedPrefsController.getInstance().contains(SharedPrefsController.GlobalePrefs.HAS_FREE_TRIAL) &&
                SharedPrefsController.getInstance().readStringSet(SharedPrefsController.GlobalePrefs.HAS_FREE_TRIAL, new HashSet<>()).contains(userEmail)
        ) {
            return;
        }

        // The callback only records state and starts no activity, so failures are just logged. A
        // response with null data throws inside the try block and is logged.
        new FcmsWebservice().call(
                response -> {
                    if (response == null) {
                        this.getLogger().debug("::freeTrialResponse -> response is null");

                    } else {
                        try {
                            final Response data = new Gson().fromJson(response.getData().toString(), Response.class);
                            switch (data.status) {
                                case 0:
                                    this.getLogger().debug("::freeTrialResponse -> response status: 0 - Fehler");
                                    // An error status still records the email when its issues
                                    // include orderAlreadyExists, so the order is not requested
                                    // again on the next start.
                                    if(data.issues != null && !data.issues.isEmpty()){
                                        for (final String error : data.issues){
                                            if("orderAlreadyExists".equals(error)){
                                                saveHasFreeTrial(userEmail);
                                                break;
                                            }
                                        }
                                    }
                                    return;
                                case 1:
                                    this.getLogger().debug("::freeTrialResponse -> response status: 1 - Success");
                                    saveHasFreeTrial(userEmail);
                                    return;
                                default:
                                    this.getLogger().debug("::createFreeTrialOrder - StartUp - response status: either 1 nor 2");
                                    break;
                            }
                        } catch (Exception exception) {
                            this.getLogger().error("::freeTrialResponse -> " + exception.toString());
                        }
                    }
                },
                "epay_app", "createFreeTrialOrder", String.valueOf(0), new HashMap<>()
        );
    }

    /**
     * Writes a set holding only this email under HAS_FREE_TRIAL. requestFreeTrial tests membership
     * in this set.
     */
    private void saveHasFreeTrial(final String userEmail){
        final Set<String> freeTrailUser = new HashSet<>();
        freeTrailUser.add(userEmail);
        SharedPrefsController.getInstance().writeStringSet(SharedPrefsController.GlobalePrefs.HAS_FREE_TRIAL, freeTrailUser);
    }
    /**
     * Wenn die App in den Vordergrund geholt wird, wollen wir diesen Intent übernehmen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes isStarting, getBundleData and createBundle read the
        // newest launch data.
        this.setIntent(intent);
    }

    private Bundle createBundle(Bundle bundle) {
        // Deep-link keys are added first and the caller's bundle is merged after, so a caller key
        // with the same name wins. With no deep link and a null or empty bundle, the result is an
        // empty Bundle, never null.
        Bundle redirectUrl = new Bundle();
        if (this.openedFromDeeplink && this.getIntent().getData() != null) {
            redirectUrl.putString("deepLink", this.getIntent().getData().toString());
            redirectUrl.putBoolean("openedFromDeeplink", openedFromDeeplink);
        }
        if (bundle != null && !bundle.isEmpty()) {
            redirectUrl.putAll(bundle);
        }
        return redirectUrl;
    }

    private void collectConsent() {
        UsercentricsBanner banner = new UsercentricsBanner(this, null);

        banner.showFirstLayer(response -> {
            // Closing the banner with no interaction counts as refusal: all services are denied
            // explicitly and those denials are applied.
            if(response.getUserInteraction() == UsercentricsUserInteraction.NO_INTERACTION) {
                applyConsent(Usercentrics.getInstance().denyAll(UsercentricsConsentType.EXPLICIT));
            } else {
                applyConsent(response.getConsents());
            }
            return Unit.INSTANCE;
        });
    }

    private void applyConsent(List<UsercentricsServiceConsent> consents) {
        Log.d("::applyConsent", "" + consents);
        // Each known template id switches its SDK on or off, and unknown ids are ignored. The
        // login check runs after the loop whatever the consents are.
        for (UsercentricsServiceConsent consent : consents) {
            switch (consent.getTemplateId()) {
                case "cE0B0wy4Z": //Crashlytics
                    if (consent.getStatus()) {
                        FirebaseAnalytics.getInstance(this.getApplicationContext()).setAnalyticsCollectionEnabled(true);
                        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                    } else {
                        FirebaseAnalytics.getInstance(this.getApplicationContext()).setAnalyticsCollectionEnabled(false);
                        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
                    }
                    break;

                case "3c2woR7au": //webtrekk
                    if (consent.getStatus()) {
                        // Consent given calls optOut(false, false) (tracking on), and consent
                        // refused calls optOut(true, false).
                        Webtrekk.getInstance().optOut(false, false);
                    } else {
                        Webtrekk.getInstance().optOut(true, false);
                    }
                    break;

                case "Gx9iMF__f": //appsflyer

                    if (consent.getStatus()) {
                        // stop(false, ...) clears a stopped state left by an earlier refusal;
                        // start then begins tracking.
                        AppsFlyerLib.getInstance().stop(false, this);
                        AppsFlyerLib.getInstance().start(this);
                    } else {
                        AppsFlyerLib.getInstance().stop(true, this);
                    }
                    break;
                default:
                    break;
            }
        }

        checkLoginProcess();
    }

    /**
     * Init Webtrekk driver for tracking
     */
    private void initWebtrekk() {
        // initWebtrekk runs in exit only on a fresh start, which is also the only path into the
        // consent flow. Webtrekk is therefore set up before applyConsent calls optOut.
        List<String> trackingIDs = new ArrayList<>();
        trackingIDs.add("YOUR_WEBTREKK_TRACK_ID");

        // Batching is on and automatic tracking is off, so only explicit tracking calls are sent,
        // grouped in batches.
        WebtrekkConfiguration webtrekkConfiguration = new WebtrekkConfiguration.Builder(trackingIDs, "https://tr.newsportal.example/")
                .setBatchSupport(true)
                .disableAutoTracking()
                .build();
        Webtrekk.getInstance().init(this, webtrekkConfiguration);
    }

    @Override
    public void onBackPressed(){
        // Den Button sperren, solange auf dem Splash Screen
    }

    private Bundle getBundleData(){
        // Only extras whose type is breakingNews, epaperUpdate or epaperDownload, compared
        // case-insensitively, are passed on. Any other or missing type gives null, which on a
        // fresh start leads into the consent flow.
        if (this.getIntent().getExtras() == null)
            return null;
        if (
                "breakingNews".equalsIgnoreCase(this.getIntent().getExtras().getString("type")) ||
                        "epaperUpdate".equalsIgnoreCase(this.getIntent().getExtras().getString("type")) ||
                        "epaperDownload".equalsIgnoreCase(this.getIntent().getExtras().getString("type"))
        ) {
            this.getLogger().info("Es war ein Type " + this.getIntent().getExtras().getString("type") + " daher das Bundle für den Intent weiterreichen");
            return this.getIntent().getExtras();
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, including returns to the foreground, not only on first creation.
        Service.asyncWorkUnconsumedPurchases(getApplicationContext());
        this.isStarting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("::onDestroy", "");
    }

    private void showErrorDialog(){
        // The dialog offers no way to continue: both the OK button and any dismissal call
        // stopApplication, which ends the process.
        AlertDialog simpleAlertDialog = AlertDialogHandler.getSimpleAlertDialog(
                this,
                "Kritischer Fehler",
                "Beim Downloadversuch von wichtigen App-Daten ist ein Fehler aufgetreten. Bitte starten Sie die App neu. Achten Sie darauf, dass das Gerät über eine Internetverbindung verfügt.",
                "OK",
                (dialog, which) -> {
                    dialog.dismiss();
                    this.stopApplication();
                }
        );
        simpleAlertDialog.setOnDismissListener(dialog -> {
            this.stopApplication();
        });
        simpleAlertDialog.show();
    }

    /**
     * Both bars are hidden or shown together, and the current activity stays open.
     */
    protected void loadUrlInNewActivity(final String urlToLoad, boolean hideBars) {
        Bundle bundle = new Bundle();
        bundle.putString("url", urlToLoad);
        bundle.putBoolean("hideActionBar", hideBars);
        bundle.putBoolean("hideBottomNavi", hideBars);
        BaseActivity.startActivity(this, ResultCode.getInstance().getResultCode(this), 2011, bundle);
    }

    private void stopApplication(){
        System.exit(0);
    }

    /**
     * Looks the logger up on each call; no instance state is kept.
     */
    private Logger getLogger() {
        return Logger.getLogger (StartUpActivity.class);
    }
}
