/*
 * Builds the texts for the app's information entries. dialog shows a Material-styled alert listing
 * the release version, version code, device id, base URL with scheme and push token. version
 * returns the version name, prefixed with the backend type unless that type is empty, "live" or
 * "null". Both methods are static and keep no state, and the menu view opens the dialog on a long
 * click on the version entry.
 */
package de.pelsavia.framework.module.navigation.view.general;

import android.content.Context;
import android.text.TextUtils;

import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.push.utils.FirebaseHelper;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.BuildInfo;
import de.pelsavia.framework.utility.device.Device;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import java.util.Locale;

public class AppInformation {

    public static void dialog(Context context) {

        final UiHelperClass uiHelper = new UiHelperClass();

        // Each %n pair leaves a blank line between label and value and between fields. The five
        // placeholders are filled in argument order: %d takes the version code and each %s takes a
        // string.
        String base = "Release-Version: %n%s%n%n" +
            "Version-Code: %n%d%n%n" +
            "Device Id: %n%s%n%n" +
            "Base-URL: %n%s%n%n" +
            "Push-Token: %n%s";

        uiHelper.getAlertDialogBuilder(context, R.style.Theme_MaterialDialog)
            .setTitle(R.string.extended_app_information)
            .setMessage(String.format(Locale.getDefault(), base,
                BuildInfo.majorVersion(),
                Integer.valueOf(2400016),
                Device.id(context),
                BaseClass.getInstance().getBaseDomainWithScheme(),
                FirebaseHelper.getToken()))
            .setPositiveButton(R.string.dialog_ok, null)
            .show();
    }

    public static String version(Context context) {

        String env = FcmsProperties.getInstance().getString("backendType");

        // Example: backendType "stage" gives "stage: " plus the version name, while "live",
        // "null", an empty value or no value gives only the version name.
        if (!isValid(env)) {
            env = "";
        } else {
            env += ": ";
        }
        return env + new BuildInfo().getVersionName(context);
    }

    private static boolean isValid(String string) {
        // The literal text "null" is rejected as well, so a property stored as that string is
        // treated like a missing one.
        return !TextUtils.isEmpty(string) && !"live".equals(string) && !"null".equals(string);
    }
}
