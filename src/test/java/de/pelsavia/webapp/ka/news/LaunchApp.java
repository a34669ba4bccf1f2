package de.pelsavia.webapp.ka.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (the host's part, nothing more): Robolectric builds the application from the
 * manifest, launches the manifest's launcher activity, runs the main looper until the start
 * settles, prints the activity that shows and its texts (and those of a dialog it shows), and
 * writes a PNG of its window. The application is StandinApplication (robolectric.properties): the
 * back-end stand-in runs with its config (stubs/standin/backend/android.json) and BASE_URL points at it.
 * Run: mvn -q test -Dtest=LaunchApp [-Dscreenshot=target/launch.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // The first launcher activity is used; get(0) throws if the manifest declares none.
        String name = launchers.get(0).activityInfo.name;
        System.out.println("LAUNCHER activity: " + name);
        Activity showing;
        // The splash skips every frame until the start hands over; with automatic frames the
        // looper would never be idle, so frames come only as time passes (settle).
        ShadowChoreographer.setPaused(true);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
            Activity started = Robolectric.buildActivity(launcher, new Intent(main).setClassName(context, name)).setup().get();
            showing = settle(started);
        } catch (Throwable e) {
            System.out.println("start stopped at: " + e);
            return;
        }
        System.out.println("showing: " + showing.getClass().getName());
        View root = showing.getWindow().getDecorView();
        // The window gets a fixed 1080×1920 size so its views are laid out and the PNG has that
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Without -Dscreenshot the PNG goes to target/launch.png.
        String out = System.getProperty("screenshot", "target/launch.png");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 plays no part.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("screenshot written: " + out);
    }

    /** Runs the main looper (and starts the activities the app asks for) until no new one is started. */
    private static Activity settle(Activity activity) throws Exception {
        // Each round advances the looper clock by 2 s (20 × 100 ms) and sleeps 2 s; 50 rounds at
        // most.
        for (int round = 0; round < 50; round++) {
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // A finishing activity with no successor is waited for, since the next one may
                // still be on its way.
                if (!activity.isFinishing()) {
                    return activity;
                }
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The started activity takes over; the one before it is not destroyed.
            activity = Robolectric.buildActivity(target, next).setup().get();
        }
        // After 50 rounds the last activity is returned even if it has not settled.
        return activity;
    }

    private static void printTexts(View view) {
        // Hidden subtrees are skipped, so only texts that show are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
