package de.pelsavia.framework.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.google.firebase.FirebaseApp;

import de.daltalix.lib.iomb.IOMB;
import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.bookmark.BookmarkDbHelper;
import de.pelsavia.framework.module.bookmark.BookmarkSyncer;
import de.pelsavia.framework.module.session.ISessionCallback;
import de.pelsavia.framework.module.session.SessionWebService;
import de.pelsavia.framework.module.settings.DarkModeActivity;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.ThreadFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app's Application (manifest): sets up the process-wide parts at creation and offers the
 * config-dependent set-ups that StartUpActivity runs once the config is loaded.
 */
public class ApplicationWrapper extends Application implements Configuration.Provider {

    /** Pause between two session fetches of the session refresher. */
    private static final long SESSION_REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(10);

    /**
     * Set in onCreate; null before it.
     */
    private static ApplicationWrapper instance;

    private final ActivityLifeCycleHandler activityLifeCycleHandler = new ActivityLifeCycleHandler();
    private Thread sessionRefresher;
    private List<String> inAppDomains = new ArrayList<>();
    private List<String> externalDomains = new ArrayList<>();

    /**
     * @return the running application, null before its onCreate
     */
    public static ApplicationWrapper getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the set-ups below may reach the application through getInstance(),
        // e.g. AndroidConfigDirFactory.getPathToProperties.
        instance = this;
        // Until this context is set, isOnline answers false.
        GlobalState.getInstance().init(this);
        registerActivityLifecycleCallbacks(activityLifeCycleHandler);
        // Without the Firebase provider of a merged manifest, the default app is set up here.
        FirebaseApp.initializeApp(this);
        BaseClass.init(this);
        IOMB.init(this);
        // Applied here, before the first activity is created, so no screen starts in the wrong
        // mode.
        DarkModeActivity.applyNightMode(this);
    }

    /**
     * Sets the start URL of the main browser from the loaded config.
     */
    public void setHomeUrl() {
        BaseClass.getInstance().setHomeUrl();
    }

    /**
     * Reads the domains the app opens in its own browser (config "inAppDomains", a list).
     */
    public void initInAppDomains() {
        // Empty when the config holds no such list or none is loaded yet.
        inAppDomains = readList("inAppDomains");
        getLogger().debug("inAppDomains: " + inAppDomains);
    }

    /**
     * Reads the domains the app always opens outside (config "externalDomains", a list).
     */
    public void initExternalDomains() {
        externalDomains = readList("externalDomains");
        getLogger().debug("externalDomains: " + externalDomains);
    }

    /**
     * Fetches the session now and then every SESSION_REFRESH_INTERVAL, which keeps the back end's
     * session alive and GlobalState's login state current (SessionWebService sets it). Runs once
     * per application.
     */
    public void startSessionRefresher() {
        // Check and start happen under one lock, so two callers start only one thread.
        synchronized (this) {
            if (sessionRefresher != null) {
                return;
            }
            sessionRefresher = new Thread(() -> {
                while (true) {
                    // The first fetch happens at once; the pause comes after each fetch.
                    new SessionWebService(new SessionRefresh()).fetch();
                    try {
                        Thread.sleep(SESSION_REFRESH_INTERVAL);
                    } catch (InterruptedException e) {
                        // An interrupt during the pause ends the thread. The field stays set, so
                        // this method never starts it again.
                        return;
                    }
                }
            }, "SessionRefresher");
            // A daemon thread does not hold up the process's exit.
            sessionRefresher.setDaemon(true);
            sessionRefresher.start();
        }
    }

    /**
     * Opens (creates) the bookmark database and starts the periodic bookmark sync with the back end
     * (BookmarkSyncer, runs only for a logged-in user who allowed it).
     */
    public void initBookmarkDb() {
        getLogger().debug("initBookmarkDb");
        // The database is opened through ThreadFactory because the first opening creates the file
        // on disk.
        new ThreadFactory().trigger(() -> BookmarkDbHelper.getInstance(this).getWritableDatabase());
        new BookmarkSyncer().startContinuallySync(this);
    }

    /**
     * WorkManager (the background e-paper download) sets itself up with this on first use; no
     * start-up provider does it.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public ActivityLifeCycleHandler getActivityLifeCycleHandler() {
        return activityLifeCycleHandler;
    }

    private List<String> readList(String key) {
        List<String> list = new ArrayList<>();
        FcmsProperties properties = FcmsProperties.getInstance();
        // getString gives the text "null" for a missing key, so the list ends at the first gap.
        // Example: keys d.0, d.1 and d.3 give [d.0, d.1]. A JSON null entry is dropped by flatten
        // and ends the list too, as does a value that is literally "null".
        for (int i = 0; !"null".equals(properties.getString(key + "." + i)); i++) {
            list.add(properties.getString(key + "." + i));
        }
        return list;
    }

    private Logger getLogger() {
        return Logger.getLogger(ApplicationWrapper.class);
    }

    /**
     * Keeps the last paused activity (so a restart can return to it) and the pause time.
     */
    public static class ActivityLifeCycleHandler implements ActivityLifecycleCallbacks {

        /**
         * Weak, so a finished activity is not kept in memory by this handler.
         */
        private WeakReference<Activity> lastPausedActivity = new WeakReference<>(null);

        /**
         * @return the activity paused last, null when none was or it is gone
         */
        public Activity getLastPausedActivity() {
            return lastPausedActivity.get();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Each pause replaces the previous activity; the time is in System.currentTimeMillis,
            // as GlobalStateRepo states.
            lastPausedActivity = new WeakReference<>(activity);
            GlobalState.getInstance().setLastOnPauseTime(System.currentTimeMillis());
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * The session fetch itself keeps GlobalState's login state; the answer is only logged.
     */
    private static class SessionRefresh implements ISessionCallback {

        @Override
        public void fetched(Map data) {
            Logger.getLogger(SessionRefresh.class).debug("Session: " + data);
        }

        @Override
        public void loggedIn() {
        }

        @Override
        public void loggedOut() {
        }

        @Override
        public void loginError(String message) {
            Logger.getLogger(SessionRefresh.class).error(message);
        }
    }
}
