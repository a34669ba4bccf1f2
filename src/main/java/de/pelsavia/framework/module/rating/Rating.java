package de.pelsavia.framework.module.rating;

import android.content.Context;

import de.pelsavia.framework.core.acitivity.BaseActivity;

/**
 * Rating the app in the Play Store.
 */
public class Rating {

    private Rating() {
    }

    /**
     * Opens the app's page in the Play Store app, else on the Play Store web site.
     */
    public static void openGooglePlayToRate(Context context) {
        String packageName = context.getPackageName();
        if (!BaseActivity.loadUrlInExternalBrowser(context, "market://details?id=" + packageName)) {
            BaseActivity.loadUrlInExternalBrowser(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }
}
