package de.pelsavia.framework.module.mainbrowser.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import de.pelsavia.framework.core.config.AndroidConfigDirFactory;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.core.config.models.FcmsConfig;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.webapp.ka.news.StandinApplication;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Shared steps of the browser tests: the config as the start sequence loads it, browser screens
 * started by intent, links as the web view hands them to its client.
 */
public class BrowserTestSupport {

    /** Loads the stand-in's config (with the given changes, dotted paths) as the start does. */
    public static void loadConfig(Object... changes) throws Exception {
        JSONObject config = new JSONObject(StandinApplication.config());
        for (int i = 0; i < changes.length; i += 2) {
            // keys that hold dots themselves ("reminder.appStarts") are changed as they are
            String[] path = config.has((String) changes[i]) ? new String[]{(String) changes[i]} : ((String) changes[i]).split("\\.");
            JSONObject node = config;
            // Every step but the last must already be a JSON object, or getJSONObject throws. Only
            // the last key may be new, because put adds it.
            for (int p = 0; p < path.length - 1; p++) {
                node = node.getJSONObject(path[p]);
            }
            node.put(path[path.length - 1], changes[i + 1]);
        }
        // Order matters: the parsed config and the stored properties both hold the changed config
        // before the home URL is set from it.
        FcmsConfig.initialize(config.toString());
        new AndroidConfigDirFactory().storeConfigToProperties(FcmsProperties.getInstance(), config.toString());
        BaseClass.getInstance().setHomeUrl();
    }

    /** Starts the browser screen with the intent's extras and lets it settle. */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // This writes into the caller's intent, pointing it at the given screen.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        // setup() runs create, start, post-create, resume and makes the window visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle(controller.get());
        return controller;
    }

    /** Lays out and draws the window (animations run on) and runs the main looper, 1 s at a time. */
    public static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // Three passes let anything that a layout, a listener or a posted task changes get
        // measured and drawn in the next pass. With 1 s of looper time per pass, about 3 s pass in
        // all.
        for (int i = 0; i < 3; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // Global-layout listeners run here as they would after a layout pass on a device.
            root.getViewTreeObserver().dispatchOnGlobalLayout();
            root.draw(canvas);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    public static WebView webView(Activity activity) {
        return activity.findViewById(de.pelsavia.webapp.ka.news.R.id.mainWebView);
    }

    /** @return the URL the screen's main web view was last asked to load */
    public static String loaded(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** A tap on a link in the page: the web view asks its client, as it does for every link. */
    public static void tapLink(Activity activity, WebView webView, String url) {
        // The client's answer is ignored. Whatever it starts or loads is what the tests check.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        settle(activity);
    }

    /** The page has loaded: the web view tells its client. */
    public static void pageFinished(Activity activity, String url) {
        shadowOf(webView(activity)).getWebViewClient().onPageFinished(webView(activity), url);
        settle(activity);
    }

    /** @return the base URL of the back-end stand-in plus path */
    public static String url(String path) {
        return BaseClass.getInstance().buildBaseUrl(path);
    }

    /** Waits up to 5 s (running the main looper) until the condition holds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // This waits at most 100 rounds of 50 ms, that is 5 s of real time. The final check counts
        // a condition that came true during the last round.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }
}
