/*
 * Reports version and build facts: a fixed version code split into major, minor and build parts
 * with a cached dotted form, the installed package's version code and name, an update check
 * against a stored code, the Android SDK level, and debug flags. A null context or a missing
 * package is logged and answered with -1 or an empty string, and isAppUpdated treats these as not
 * updated.
 */
package de.pelsavia.framework.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class BuildInfo extends BasicClass
{
    /*
     * versionCode 2400016 --> majorVersion 24, minorVersion 00, buildVersion 016
     */
    private static String versionCodeFormatted;

    public static String majorVersion()
    {
        String data = String.valueOf(2400016);
        return data.substring(0, 2);
    }

    public static String minorVersion()
    {
        String data = String.valueOf(2400016);
        return data.substring(2, 4);
    }

    public static String buildVersion()
    {
        String data = String.valueOf(2400016);
        return data.substring(4, 7);
    }

    public static String versionCodeFormatted()
    {
        if (TextUtils.isEmpty(versionCodeFormatted))
        {
            // Integer.valueOf drops leading zeros from the minor and build parts while the major
            // part stays text, so 2400016 gives 24.0.16.
            versionCodeFormatted = majorVersion() + "." + Integer.valueOf(minorVersion()) + "." + Integer.valueOf(buildVersion());
        }

        return versionCodeFormatted;
    }

    public int getVersionCode(Context context)
    {
        if (context == null)
        {
            getLogger().panic("Fehler beim Abfragen des Versioncodes.");
            return -1;
        }

        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A NameNotFoundException is logged and falls through to -1, the same value a null
            // context gets.
            return pInfo.versionCode;
        }

        catch (PackageManager.NameNotFoundException e)
        {
            getLogger().panic(e);
        }

        return -1;
    }

    public String getVersionName(Context context)
    {
        if (context == null)
        {
            getLogger().panic("Fehler beim Abfragen des Versionsnamen.");
            return "";
        }

        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        }

        catch (PackageManager.NameNotFoundException e)
        {
            getLogger().panic(e);
        }

        return "";
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isAppUpdated(Context context, String lastVersionCode)
    {
        getLogger().debug("isAppUpdated()");
        boolean updated = false;

        if (context == null)
        {
            getLogger().panic("Prüfung auf App-Update konnte nicht durchgeführt werden. context == null");
            return false;
        }

        int versionCode = getVersionCode(context);

        // -1 means the installed code could not be read, so no update is reported.
        if (versionCode == -1)
        {
            getLogger().panic("Prüfung auf App-Update konnte nicht durchgeführt werden. versionCode -> " + versionCode);
            return false;
        }

        // Updated only when the stored code is non-empty, numeric and lower than the installed
        // one: installed 2400016 against "2400015" gives true, against "2400016" or "abc" false.
        if (lastVersionCode != null && !lastVersionCode.isEmpty() && new StringUtilities().isStringNumeric(lastVersionCode) &&
                versionCode > Integer.parseInt(lastVersionCode))
        {
            updated = true;
        }

        return updated;
    }

    public int getAndroidVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Both comparisons use the running device's SDK_INT, so version should be a
     * Build.VERSION_CODES level.
     */
    public boolean isVersionLessThan(int version)
    {
        return (getAndroidVersion() < version);
    }

    public boolean isVersionEqualsOrGreaterThan(int version)
    {
        return (getAndroidVersion() >= version);
    }

    public String getPackageName(Context context)
    {
        return (context != null) ? context.getPackageName() : "";
    }

    public boolean isDebug()
    {
        return false;
    }

    public boolean isDebuggable(Context context)
    {
        // Unlike the other context methods, this one has no null check, so context must not be
        // null; the result tests the FLAG_DEBUGGABLE bit of the application's flags.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int           appFlags        = applicationInfo.flags;

        return ((appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static boolean isRoboUnitTest()
    {
        // True only when the build fingerprint is exactly the literal robolectric, the value
        // reported under Robolectric test runs.
        return "robolectric".equals(Build.FINGERPRINT);
    }
}
