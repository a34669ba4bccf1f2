/*
 * Keeps one process-wide instance holding the app's base hosts, URL scheme, files directory and
 * advertising id, and builds URLs from them. init must run first: it creates the instance, whose
 * constructor sets the default user agent and hands display metrics to Device. It then fills the
 * phone, tablet and main hosts, lets a stored base URL replace the phone and tablet hosts, and
 * starts the advertising-id lookup. getInstance returns null until init has run, and setHomeUrl
 * reads the hosts init sets, so it belongs after init. Each host-based getter picks the phone or
 * tablet host through Device.
 */
package de.pelsavia.framework.utility;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.device.Device;
import de.pelsavia.framework.utility.web.FcmsUri;
import de.pelsavia.framework.utility.web.UserAgent;

import needle.Needle;

public class BaseClass extends BasicClass
{
    /**
     * Set once by init and never reset; every URL getter reads its fields through this reference.
     */
    private static BaseClass instance;

    /** Timeout Verbindung herstellen (milliseconds, 1000 milliseconds = 1 second). */
    public final static int TIMEOUT_CONN_REQUEST = 5000;
    /** Timeout Daten empfangen (milliseconds, 1000 milliseconds = 1 second). */
    public final static int TIMEOUT_SOCKET = 30000;

    public final static double INTERNAL_STORAGE_LIMIT = 0.1d;
    public final static double EXTERNAL_STORAGE_LIMIT = 0.1d;

    private String smartPhoneUrl;
    private String tabletUrl;
    private String mainUrl;
    private String homeUrl;
    private String advertisingId;

    private String eReaderBasePath;
    private String internalFilesDir;

    private String urlScheme;

    /**
     * Private so that only init can create the object; it runs before init assigns any host, so
     * when it returns only the user agent and device data are ready.
     */
    private BaseClass(Context context, String userAgent)
    {
        this.smartPhoneUrl = "";
        this.tabletUrl = "";
        this.homeUrl = "";

        //init
        UserAgent.getInstance().setDefaultUserAgent(userAgent);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The default display's metrics are filled in before Device is initialised with them.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        Device.getInstance().init(context, displayMetrics);
    }

    public static BaseClass getInstance()
    {
        return BaseClass.instance;
    }

    /**
     * The null check is inside this synchronized method, so concurrent first calls create only one
     * instance; later calls return at once and ignore their context.
     */
    public static synchronized void init(Context context)
    {
        if (instance != null)
        {
            return;    //already instantiated
        }

        // The default user agent is read from the settings of a browser view built just for this
        // call.
        instance = new BaseClass(context, new FcmsBrowser(context).getSettings().getUserAgentString());
        String targetApiPrefix = getTargetApiPrefix();

        //init urls
        instance.smartPhoneUrl = targetApiPrefix + "mobile-api.portal.example/";
        instance.tabletUrl = targetApiPrefix + "mobile-api.portal.example/";
        instance.mainUrl = targetApiPrefix + "www.portal.example/";

        instance.urlScheme = "https://";

        //BASE_URL aus den SharedPrefs holen und ggf. überschreiben
        String baseUrl = SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.BASE_URL);

        // Only a non-empty stored base URL replaces the phone and tablet hosts; the main host
        // keeps the value set above.
        if (!TextUtils.isEmpty(baseUrl))
        {
            instance.smartPhoneUrl = baseUrl;
            instance.tabletUrl = baseUrl;
        }

        instance.internalFilesDir = context.getFilesDir().getAbsolutePath();

        //Advertising ID initialisieren
        Needle.onBackgroundThread().execute(() -> {
            try
            {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                String advertising_id;

                // When the user has limited ad tracking, a fixed constant is stored instead of the
                // device's id.
                if (adInfo.isLimitAdTrackingEnabled())
                {
                    advertising_id = "00000000-0000-0000-0000-000000000000";
                }

                else
                {
                    advertising_id = adInfo.getId();
                }

                // The field is written on the main thread, not on the worker.
                Needle.onMainThread().execute(() -> BaseClass.instance.advertisingId = advertising_id);
            }

            catch (Exception e)
            {
                Logger.getLogger(BaseClass.class).error(e);

                Needle.onMainThread().execute(() -> BaseClass.instance.advertisingId = e.getMessage());
            }
        });
    }

    /**
     * With altStartingUrl on, the home URL is the device's host joined to the configured phone or
     * tablet path; otherwise, or if that gave an empty string, it is the bare host. Either result
     * then passes through ensureScheme with the current scheme.
     */
    public void setHomeUrl()
    {
        String url = "";

        FcmsProperties properties = FcmsProperties.getInstance();

        //ggf. alternative Start-URL
        if (properties.getBool("altStartingUrl"))
        {
            if (Device.getInstance().isPhone())
            {
                url = FcmsUri.ensureTrailingSlash(instance.smartPhoneUrl) +
                        FcmsUri.removeLeadingSlash(properties.getString("altStartingUrl.smartphoneUrl"));
            }

            else
            {
                url = FcmsUri.ensureTrailingSlash(instance.tabletUrl) +
                        FcmsUri.removeLeadingSlash(properties.getString("altStartingUrl.tabletUrl"));
            }
        }

        if (TextUtils.isEmpty(url))
        {
            if (Device.getInstance().isPhone())
            {
                url = instance.smartPhoneUrl;
            }

            else
            {
                url = instance.tabletUrl;
            }
        }

        //URL-Scheme "setzen"
        instance.homeUrl = FcmsUri.ensureScheme(url, urlScheme);
    }

    private static String getTargetApiPrefix()
    {
        return "";
    }

//URLS Getter und BaseUrls bauen -------------------------------------------------------------------------------------------
    public String buildBaseUrl(String urlPath)
    {
        // Prefixes the current urlScheme, which init sets to https, so this currently gives the
        // same result as buildBaseUrlHttps.
        return getUrlScheme() + build(urlPath);
    }

    /**
     * Erstellt eine URL mit dem globalen Protokollschema "https"
     * @param urlPath String: Pfad, der an die Domain angehängt wird
     * @return String: Mit URL-Schema https zusammengesetzete URL
     */
    public String buildBaseUrlHttps(String urlPath)
    {
        return "https://" + build(urlPath);
    }

    /**
     * Fügt den urlPath ohne Protokollschema an die Basis-Domain an
     * @param urlPath String: Komponente, die an die Domain angefügt wird
     * @return String: URL ohne Protokollschema
     */
    private String build(String urlPath)
    {
        // A literal "null" text, such as String.valueOf of a null reference, is logged and
        // replaced so it never becomes a path segment.
        if ("null".equals(urlPath))
        {
            getLogger().panic("::build -> urlPath ist \"null\". Ersetze durch leeren String.");
            urlPath = "";
        }

        // The device host with its edge slashes stripped is joined to the path given a leading
        // slash.
        return FcmsUri.removeLeadingSlash(FcmsUri.removeTrailingSlash(getBaseDomain())) + FcmsUri.ensureLeadingSlash(urlPath);
    }

    public String getBaseDomainWithScheme()
    {
        return getUrlScheme() + FcmsUri.ensureTrailingSlash(getBaseDomain());
    }

    public String getBaseDomain()
    {
        // Reads the singleton's fields rather than this; both are the same object once init has
        // run.
        return (Device.getInstance().isPhone()) ? instance.smartPhoneUrl : instance.tabletUrl;
    }

    public String getEreaderBasePath()
    {
        // eReaderBasePath stays null until setEreaderBasePath is called; init never sets it.
        return FcmsUri.ensureTrailingSlash(eReaderBasePath);
    }

    public void setEreaderBasePath(String eReaderBasePath)
    {
        this.eReaderBasePath = eReaderBasePath;
    }

    public String getInternalFilesDir()
    {
        // Wraps the absolute files directory recorded by init in slashes on both ends, ready for
        // appending file names.
        return FcmsUri.ensureLeadingSlash(FcmsUri.ensureTrailingSlash(internalFilesDir));
    }

    public String getHomeUrl()
    {
        return homeUrl;
    }

    public String getMainUrlWithScheme()
    {
        return getUrlScheme() + FcmsUri.ensureTrailingSlash(mainUrl);
    }

    public String getUrlScheme()
    {
        return urlScheme;
    }

    public Uri getBaseUri()
    {
        return Uri.parse(getBaseDomainWithScheme());
    }

    public String getAdvertisingId()
    {
        return advertisingId;
    }
}
