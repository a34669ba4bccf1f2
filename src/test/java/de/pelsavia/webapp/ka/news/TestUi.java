package de.pelsavia.webapp.ka.news;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.pelsavia.framework.core.config.AndroidConfigDirFactory;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.core.config.models.FcmsConfig;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Small helpers for the screen tests: wait for answers of the back-end stand-in (they arrive on
 * worker threads and are posted to the main looper) and read the texts a screen shows.
 */
public final class TestUi {

    /**
     * Static helpers only; no instances.
     */
    private TestUi() {
    }

    /** Loads the stand-in's config as the start sequence does (FcmsConfig and FcmsProperties). */
    public static void loadConfig() throws Exception {
        // The config is read twice, once for each holder, and both get the same text.
        FcmsConfig.initialize(StandinApplication.config());
        new AndroidConfigDirFactory().storeConfigToProperties(FcmsProperties.getInstance(), StandinApplication.config());
    }

    /** Runs the main looper (its clock 50 ms a round) until the condition holds; fails after ~10 s. */
    public static void await(String what, BooleanSupplier condition) {
        // 300 rounds: about 10 s of real time, and 15 s of looper clock (300 × 50 ms).
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The condition is checked only after the looper has run, so at least one round always
            // runs.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // The interrupt flag is kept and the wait goes on.
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for: " + what);
    }

    /**
     * Taps the view as a finger does: a down and an up at its centre, handed to its window's root
     * view, so whatever covers the view gets the tap instead; then runs the main looper.
     */
    public static void tap(View view) {
        // A view that is not shown or has no width has no centre to tap.
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates, as the root view expects them.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp and carry no meta state.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** @return the texts of the view and its visible children, one a line */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // A null, invisible or gone view adds no text, nor do its children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
