package de.pelsavia.framework.core.acitivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.utility.ResultCode;
import de.pelsavia.framework.utility.ui.BaseProgressDialog;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: the activity codes and the static helpers to start screens, share,
 * ask for permissions and switch to full screen; for subclasses the ButterKnife binding (a
 * subclass sets its content view before super.onCreate), the toolbar, back to goBack() and a
 * progress dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Activity codes (the target code of startActivity) and the screen each one starts. */
    private static final Map<Integer, String> ACTIVITIES = new HashMap<>();

    static {
        // Every screen lies under this package. Classes are named by string, so renaming or moving
        // a screen needs the matching entry here, or starting it fails only at run time.
        String module = "de.pelsavia.framework.module.";
        ACTIVITIES.put(2000, module + "mainbrowser.view.MainBrowserActivity");
        ACTIVITIES.put(2001, module + "settings.MainSettingsActivity");
        ACTIVITIES.put(2002, module + "externalbrowser.ExternalBrowserActivity");
        ACTIVITIES.put(2003, module + "ereader.activity.EreaderActivity");
        ACTIVITIES.put(2005, module + "settings.AutoDownloadSettingsActivity");
        ACTIVITIES.put(2006, module + "settings.HelpActivity");
        ACTIVITIES.put(2007, module + "settings.BrochureSettingsActivity");
        ACTIVITIES.put(2008, module + "bookmark.BookmarkActivity");
        ACTIVITIES.put(2009, module + "startup.StartUpActivity");
        ACTIVITIES.put(2010, module + "push.view.PushServiceActivity");
        ACTIVITIES.put(2011, module + "mainbrowser.OverviewPageBrowserActivity");
        ACTIVITIES.put(2012, module + "mainbrowser.EpaPageBrowserActivity");
        ACTIVITIES.put(2013, module + "gallery.view.GalleryActivity");
        ACTIVITIES.put(2014, module + "brochure.view.BrouchureDialogActivity");
        ACTIVITIES.put(2016, module + "push.view.PushServiceSubActivity");
        ACTIVITIES.put(2019, module + "settings.SpaceSettingsActivity");
        ACTIVITIES.put(2020, module + "settings.WebViewActivity");
        ACTIVITIES.put(2022, module + "settings.MenuActivity");
        ACTIVITIES.put(2024, module + "settings.ProfileActivity");
        ACTIVITIES.put(2025, module + "push.clever_push.PushArchiveActivity");
        ACTIVITIES.put(2026, module + "onboarding.OnboardingActivity");
    }

    /**
     * Static, so it is shared by every screen of the process.
     */
    private static boolean finished = false;

    protected BaseProgressDialog waitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared window setup runs before the views are bound.
        BaseActivity.onCreate(this);
        // Binds against the content view set so far. ButterKnife throws for a required view that
        // is not in it yet.
        ButterKnife.bind(this);
    }

    /**
     * Back key and toolbar arrow.
     */
    public abstract void goBack();

    @Override
    public void onBackPressed() {
        // Replaces the default, so back finishes the screen only if goBack does.
        goBack();
    }

    // Screens ------------------------------------------------------------------------------------

    public static void startActivity(Context context, int fromCode, int targetCode) {
        // An empty bundle, so the target gets only startCode.
        startActivity(context, fromCode, targetCode, new Bundle());
    }

    public static void startActivity(Context context, int fromCode, int targetCode, Map<String, String> extras) {
        Bundle bundle = new Bundle();
        // Null extras start the screen with startCode only. All values go in as strings.
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                bundle.putString(extra.getKey(), extra.getValue());
            }
        }
        startActivity(context, fromCode, targetCode, bundle);
    }

    /**
     * Starts the screen of targetCode with the extras and the int extra "startCode" = fromCode.
     * From an activity it is started for result with targetCode as request code; from another
     * context in a new task.
     */
    public static void startActivity(Context context, int fromCode, int targetCode, Bundle extras) {
        // An unknown code is reported through panic, and nothing starts; the caller is not told.
        String activity = ACTIVITIES.get(targetCode);
        if (activity == null) {
            Logger.getLogger(BaseActivity.class).panic("Unbekannter Activity-Code " + targetCode + " (von " + fromCode + ")");
            return;
        }
        // setClassName with a context resolves the class in this app's own package.
        Intent intent = new Intent().setClassName(context, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Put after the extras, so a "startCode" among them is overwritten.
        intent.putExtra("startCode", fromCode);
        // The target code doubles as the request code, so onActivityResult can tell the screens
        // apart.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, targetCode);
        } else {
            // Outside an activity there is no task to join, and Android requires NEW_TASK for such
            // starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Like startActivity; the bundle (e.g. the extras of the intent that started the caller) is
     * passed on as it is, null for none.
     */
    public static void startActivityWithExistingBundle(Activity activity, int fromCode, int targetCode, Bundle bundle) {
        // The bundle goes in as it is, with startCode added on top.
        startActivity(activity, fromCode, targetCode, bundle);
    }

    /**
     * Opens a URL in a web page screen (2020) with the given toolbar title.
     */
    public void loadUrlInWebViewActivity(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        // The caller's own code comes from ResultCode and becomes startCode of the web page
        // screen.
        startActivity(this, ResultCode.getInstance().getResultCode(this), 2020, bundle);
    }

    /**
     * @return false when no app can show the URL
     */
    public static boolean loadUrlInExternalBrowser(Context context, String url) {
        // Uri.parse does not validate the string. When no app handles it, the catch below returns
        // false.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Outside an activity there is no task to join, and Android requires NEW_TASK for such
        // starts.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.getLogger(BaseActivity.class).error(e);
            return false;
        }
    }

    /**
     * The app's page in the Play Store app, else on the Play Store web site.
     */
    public static void openGooglePlay(Activity activity) {
        String packageName = activity.getPackageName();
        if (!loadUrlInExternalBrowser(activity, "market://details?id=" + packageName)) {
            loadUrlInExternalBrowser(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void shareUrl(Context context, String url) {
        shareText(context, url, null, null);
    }

    /**
     * Offers the text to the apps that take text (chooser).
     *
     * @param subject     null for none
     * @param chooserTitle null for the system's
     */
    public static void shareText(Context context, String text, String subject, String chooserTitle) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        // Shows a chooser every time, even when a default app for text exists.
        Intent chooser = Intent.createChooser(send, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Logger.getLogger(BaseActivity.class).error(e);
        }
    }

    // Window -------------------------------------------------------------------------------------

    /**
     * Window set-up common to all screens, also for those that are no BaseActivity.
     */
    public static void onCreate(Activity activity) {
        new UiHelperClass().setOrientation(activity);
    }

    /**
     * Removes the title bar; must run before the content view is set.
     */
    public static void hideActionbar(Activity activity) {
        try {
            // requestWindowFeature throws once the content has been set. The error is only logged,
            // and the title bar stays.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (AndroidRuntimeException e) {
            Logger.getLogger(BaseActivity.class).error(e);
        }
    }

    public static boolean isTaskRoot(Activity activity) {
        return activity.isTaskRoot();
    }

    /**
     * Colours the status bar in the app's main colour.
     */
    public static void setAzmStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with this flag set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.mainColor));
    }

    /**
     * Notes whether the app was closed by the user (false: it runs).
     */
    public static void setFinished(boolean isFinished) {
        finished = isFinished;
    }

    /**
     * @return the root view of the activity's layout
     */
    public static ViewGroup getRoot(AppCompatActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the activity's own layout. Without one, or if it
        // is not a ViewGroup, the frame itself is returned, and null when the frame is not found.
        if (content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof ViewGroup) {
            return (ViewGroup) content.getChildAt(0);
        }
        return content;
    }

    /**
     * Hides status bar, action bar and bottom menu (e.g. for a video).
     */
    public static void enterFullscreen(AppCompatActivity activity) {
        // Each part is skipped when the screen lacks it, so this works with or without an action
        // bar and a bottom menu.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        View bottomMenu = activity.findViewById(R.id.bottomMenu);
        if (bottomMenu != null) {
            bottomMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes enterFullscreen; the bottom menu comes back only when it was shown before.
     */
    public static void exitFullscreen(AppCompatActivity activity, boolean hasBottomNavi) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        View bottomMenu = activity.findViewById(R.id.bottomMenu);
        // Pass false for screens that never show the menu, so it stays hidden.
        if (bottomMenu != null && hasBottomNavi) {
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the layout's toolbar (id toolbar) the action bar, with the activity title and a back
     * arrow that calls goBack().
     */
    public void initToolbar() {
        View view = findViewById(R.id.toolbar);
        // A layout without a Toolbar under this id only gets a log entry.
        if (!(view instanceof Toolbar)) {
            getLogger().error("initToolbar: keine Toolbar im Layout");
            return;
        }
        Toolbar toolbar = (Toolbar) view;
        try {
            // Throws IllegalStateException when the theme already gives the window an action bar.
            // The error is logged, and the code goes on with whatever getSupportActionBar returns.
            setSupportActionBar(toolbar);
        } catch (IllegalStateException e) {
            getLogger().error(e);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getTitle());
        }
        // Set last, after setSupportActionBar, so this listener is the one that stays.
        toolbar.setNavigationOnClickListener(v -> goBack());
    }

    /**
     * Fills the layout's toolbar with the given layout and sets it up as initToolbar does.
     */
    public void createToolbar(Activity activity, int layoutResId) {
        View toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar instanceof ViewGroup) {
            // Inflated before initToolbar runs. Without a ViewGroup toolbar nothing is inflated,
            // and initToolbar logs the missing toolbar.
            LayoutInflater.from(activity).inflate(layoutResId, (ViewGroup) toolbar, true);
        }
        initToolbar();
    }

    // Permissions --------------------------------------------------------------------------------

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the rationale dialog first when the system asks for one (its button is meant to call
     * doPermissionRequest), else asks for the permission at once.
     */
    public static void requestPermission(Activity activity, String permission, AlertDialog rationale, int requestCode) {
        // Without a rationale dialog, the permission is asked for at once, even when the system
        // wants a rationale shown.
        if (rationale != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            rationale.show();
        } else {
            doPermissionRequest(activity, new String[]{permission}, requestCode);
        }
    }

    public static void doPermissionRequest(Activity activity, String[] permissions, int requestCode) {
        // The answer arrives in the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    // Helpers for subclasses -----------------------------------------------------------------

    public void showProgressDialog() {
        // Created once per activity, then reused.
        if (waitingDialog == null) {
            waitingDialog = new BaseProgressDialog(this, null, "Bitte warten...");
        }
        waitingDialog.showProgressDialog();
    }

    public void hideProgressDialog() {
        // Does nothing when the dialog was never shown.
        if (waitingDialog != null) {
            waitingDialog.hideProgressDialog();
        }
    }

    public void doOnUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public UiHelperClass getUiHelper() {
        return new UiHelperClass();
    }

    public Logger getLogger() {
        return Logger.getLogger(this);
    }
}
