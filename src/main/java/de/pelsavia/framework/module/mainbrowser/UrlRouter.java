package de.pelsavia.framework.module.mainbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.billing.FcmsServiceConnection;
import de.pelsavia.framework.module.billing.InAppCallbackData;
import de.pelsavia.framework.module.billing.PurchaseInitialisationListener;
import de.pelsavia.framework.module.billing.Service;
import de.pelsavia.framework.module.ereader.ui.InteractiveContentLayer;
import de.pelsavia.framework.module.externalbrowser.ExternalBrowserActivity;
import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.module.push.clever_push.PushArchiveActivity;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.ResultCode;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.web.FcmsUri;

import java.util.HashMap;
import java.util.Map;

public class UrlRouter extends BasicClass
{

	//------------------------------------------------------------------------------------
	public void inspect(final String url, final WebView webview)
	{
		// Both arguments are required because the web view supplies the context that chooses the
		// route. A null url or view is logged and nothing is loaded.
		if (url == null || webview == null)
		{
			getLogger().panic("Fehler beim Inspizieren der Url: url -> " + url + ", webView -> " + webview);
			return;
		}
		String baseDomainWithScheme = BaseClass.getInstance().getBaseDomainWithScheme();
		// This is computed before parsing, but parseUrl uses it only for URLs that begin with a
		// slash.
		String testedStartPage = BaseClass.getInstance().buildBaseUrl(url);
		Uri parsedUri = parseUrl(url, baseDomainWithScheme, testedStartPage);
		// getUri returns null only when Uri.parse threw. In that case the URL is dropped after
		// logging.
		if (parsedUri == null)
		{
			getLogger().panic("Fehler beim Inspizieren der Url: parsedUri == null");
			return;
		}
		handleUrl(parsedUri, webview);
	}

	//------------------------------------------------------------------------------------
	private void handleUrl(Uri uri, WebView webview)
	{
		getLogger().debug("handleUrl ( " + uri + ", " + webview + " )");
		Context context = webview.getContext();
		if (checkFcmsAppUrl(uri))
		{
			getLogger().debug("Es handelt sich um eine fcmsapp-Url, daher wird ein native Aktion ausgelöst.");
			handleFcmsAppUrl(uri, context);
		}
		else if (context instanceof ExternalBrowserActivity
				&& uri.isHierarchical() == true)
		{
			// Inside the external browser, every hierarchical URL stays in that browser whatever
			// its host. Non-hierarchical ones such as mailto: fall through to the checks below.
			webview.loadUrl(uri.toString());
		}
		else if (handleAbsoluteExternalUrl(uri, webview))
		{
			getLogger().debug("Es handelt sich um eine externe Url, also lade Sie im externen Browser");
		}
		else if (handleBaseDomainUrl(uri, webview))
		{
			getLogger().debug("Es handelt sich um die Base-Url, also lade Sie im MainBrowserActivity");
		}
		else if (isEpaPage(uri.toString()))
		{
			getLogger().debug("Es handelt sich um eine epa-Seite...");
			// Epapages laden
			if (context instanceof EpaPageBrowserActivity == false && isEpaPageRequestedInInteractiveLayer(webview) == false)
			{
				// A new screen is started with request code 2012 only if the view is not already
				// in an EpaPageBrowserActivity and not inside an InteractiveContentLayer. The
				// current load is stopped so the page does not also open here.
				getLogger().debug("...noch keine EpaPageActivitiy offen, lade sie in der EpaPageBrowserActivity");
				webview.stopLoading();
				Map<String, String> data = new HashMap<String, String>();
				data.put("url", uri.toString());
				BaseActivity.startActivity(context, ResultCode.getInstance().getResultCode((Activity) context),
						2012, data);
			}
			else
			{
				getLogger().debug("..., da wir bereits in der EpaPageBrowserActivitiy sind oder das eine Urlder Lesehilfe ist, einfach laden");
				webview.loadUrl(uri.toString());
			}
		}
		// Andere Seiten
		else
		{
			// This is reached by URLs that handleAbsoluteExternalUrl did not claim (no scheme, the
			// base domain or the REST user paths) and that are neither the start page nor an
			// ePaper page.
			getLogger().debug("Es handelt sich nicht um die Startseite, also lade Sie in der OverviewBrowserActivity");
			handleOverViewPageUrl(uri, webview);
		}
	}
	
	/**
	 * Returns true when the view's great-grandparent is an InteractiveContentLayer. A missing
	 * parent at any level throws, is logged and yields false.
	 */
	private boolean isEpaPageRequestedInInteractiveLayer(WebView webview)
	{
		try
		{
			return webview.getParent().getParent().getParent() instanceof InteractiveContentLayer;
		}
		catch (Exception e)
		{
			getLogger().error(e);
		}
		return false;
	}
	
	//------------------------------------------------------------------------------------
	private boolean isEpaPage (String url)
	{
		// matches() requires the whole string to fit: at least one character, then epa, digits, a
		// comma and digits, then anything. A URL ending in /epa12,3.html matches, but the bare
		// string epa12,3 does not, because nothing comes before epa.
		return url.toString().matches(".+epa[0-9]+,[0-9]+(.*)*");
	}

	//------------------------------------------------------------------------------------
	private boolean checkFcmsAppUrl(Uri uri)
	{
		// This is a plain string prefix test, so the scheme must be lower-case and followed by two
		// slashes.
		return uri.toString().startsWith("fcmsapp://");
	}

	//------------------------------------------------------------------------------------
	private void handleFcmsAppUrl(Uri uri, Context context)
	{
		Log.d("::handleFcmsAppUrl", uri + "");
		// Only the gallery branch fills this map; the settings branch passes it empty.
		Map<String, String> data = new HashMap<String, String>();
		// Artikelgalerie
		if ("gallery".equals(uri.getHost()) || "articlepictures".equals(uri.getHost()))
		{
			// These host names are compared case-sensitively, unlike settings, login and overflow.
			data.put("galleryType", uri.getHost());
			data.put("galleryBaseData", uri.getPath()); // ggf. mit
														// Schrägstrich
														// vorneweg
			BaseActivity.startActivity(context, ResultCode.getInstance().getResultCode((Activity) context), 2013, data);
		}
		//App-Einstellungen
		else if ("settings".equalsIgnoreCase(uri.getHost()))
		{
			// The path is passed through FcmsUri.removeTrailingSlash before it is compared. A path
			// of /push uses request code 2010, and any other settings path uses 2001.
			int requestCode = 2001;
			if ("/push" .equals(FcmsUri.removeTrailingSlash(uri.getPath())))
			{
				requestCode = 2010;
			}
			BaseActivity.startActivity(context, ResultCode.getInstance().getResultCode((Activity) context), requestCode, data);
		}
		//Login Bereich
		else if ("login".equalsIgnoreCase(uri.getHost()) && context instanceof MainBrowserActivity)
		{
			((MainBrowserActivity) context).showLoginLayer();
		}
		else if ("overflow".equalsIgnoreCase(uri.getHost()) && context instanceof MainBrowserActivity)
		{
			((MainBrowserActivity) context).toggleMore();
		}
		//Tunnel zu Purchase
		else if (isPaymentApi(uri))
		{
			// triggerPayment needs a BaseActivity context; any other context only shows an error
			// toast.
			triggerPayment(uri, context);
		}
		//Text oder Link "teilen" (also als Intent erzeugen).
		else if ("shareUrl" .equals(uri.getHost()))
		{
			String uriString = uri.toString();
			// Everything after the first '#' is shared, so shareUrl#abc shares abc. Without a '#',
			// indexOf gives -1 and the whole URL string is used; only a trailing '#' leaves the
			// text empty.
			String type = uriString.substring(uriString.indexOf('#') + 1);

			if (!TextUtils.isEmpty(type))
			{
				BaseActivity.shareUrl(context, type);
			}
			else
			{
				getLogger().error("::shareUrl: Kann Url nicht teilen: " + uri.toString());
			}
		}
		//Text oder Link "teilen" (also als Intent erzeugen).
		else if ("shareText" .equals(uri.getHost()))
		{
			// getQueryParameter returns the decoded value, so text=a%20b shares "a b". A missing
			// or empty parameter is only logged.
			String text = uri.getQueryParameter("text");

			if (!TextUtils.isEmpty(text))
			{
				BaseActivity.shareText(context, text, null, null);
			}
			else
			{
				getLogger().error("::shareText: Kann Text nicht teilen: " + uri.toString());
			}
		}
		//Offline-Cache aktivieren
		else if ("offlineCache" .equals(uri.getHost()))
		{
			// The global offline-cache flag is set before the epaper list is loaded from the
			// configured path.
			GlobalState.getInstance().setUseOfflineCache(true);
			((MainBrowserActivity) context).loadUrl(FcmsProperties.getInstance().getString("offlineCache.urls.epaper", "/epaper/meine-ausgaben"));
		}
		//Leseliste 
		else if ("readlater" .equals(uri.getHost()))
		{
			Intent intent = new Intent(context, PushArchiveActivity.class);
			intent.putExtra("readlater", true);
			((MainBrowserActivity) context).startActivity(intent);
		}
		else
		{
			// Login and overflow URLs also end up here when the context is not a
			// MainBrowserActivity, because those branches require one.
			getLogger().panic("Die Url mit dem fcmsapp-Schema: " + uri + " konnte nicht zugeordnet werden.");
		}
	}

	/**
	 * Maps the "type" query parameter through Service.getItemType and packs the result, together
	 * with the optional callbackUrl, into InAppCallbackData. That data goes to a
	 * PurchaseInitialisationListener run over FcmsServiceConnection.
	 */
	private void triggerPayment(Uri pUri, Context pContext)
	{
		getLogger().info("triggerPayment: " + pUri.toString());
		
		if (pContext instanceof BaseActivity)
		{
			BaseActivity activity = (BaseActivity) pContext;
			
			String productKey = pUri.getQueryParameter("type");
			
			productKey = Service.getItemType(productKey);
			
			if (productKey == null)
			{
				// A type that maps to null, including a missing parameter, stops the purchase with
				// a log entry and a toast.
				getLogger().panic("Konnte keinen Kauf starten, da kein Typ angegeben war, mit der Uri: " + pUri);
				
				SystemInterface.showToast(pContext, "Fehler Anlegen eines Kaufprozesses.", Toast.LENGTH_LONG);
				
				return;
			}
			
			InAppCallbackData lCallbackData = new InAppCallbackData().setCallbackUrl(pUri.getQueryParameter("callbackUrl")).setItemType(productKey);
			
			// The connection receives the application context, while the listener keeps the
			// activity and the original Uri.
			FcmsServiceConnection.runListener(activity.getApplicationContext(), new PurchaseInitialisationListener(activity, pUri, lCallbackData));
		}
		else
		{
			
			SystemInterface.showToast(pContext, "Fehler Anlegen eines Kaufprozesses.", Toast.LENGTH_LONG);
		}
	}

	private boolean isPaymentApi(Uri uri)
	{
		// Only the host google.play counts as a payment request, in any letter case. A URI without
		// a host never does.
		String subApi = uri.getHost();
		
		if (subApi == null)
		{
			return false;
		}
		
		if ("google.play" .equalsIgnoreCase(subApi))
		{
			return true;
		}
		
		return false;
	}

	//------------------------------------------------------------------------------------
	private void handleOverViewPageUrl(Uri p_uri, WebView webview)
	{
		// Seite in einer neuen Activity öffnen, falls in den properties das Flag gesetzt ist
		if (FcmsProperties.getInstance().getBool("webview.openDetailPageInNewView") && (webview.getContext() instanceof OverviewPageBrowserActivity == false) && webview.getContext() instanceof MainBrowserActivity)
		{
			// Request code 2011 is used only when the webview.openDetailPageInNewView property is
			// on and the view sits in a MainBrowserActivity that is not an
			// OverviewPageBrowserActivity. Otherwise the page loads in the current view.
			Map<String, String> data = new HashMap<String, String>();
			data.put("url", p_uri.toString());
			BaseActivity.startActivity(webview.getContext(), ResultCode.getInstance()
					.getResultCode((Activity) webview.getContext()), 2011, data);
		}
		else
		{
			webview.loadUrl(p_uri.toString());
		}
	}

	//------------------------------------------------------------------------------------
	private boolean handleBaseDomainUrl(Uri uri, WebView webview)
	{
		boolean isCoreDomainUrl;
		// A URL is the start page if it equals the base URI ignoring its scheme, or, when
		// altStartingUrl is enabled, the home URL.
		isCoreDomainUrl = isBaseDomainUrl(uri) || isAltStartingUrl(uri);
		Activity activity = (Activity) webview.getContext();
		if (isCoreDomainUrl)
		{
			// From an overview screen, the start page is reopened with request code 2000 and the
			// overview is finished, so it leaves the back stack.
			if (activity instanceof OverviewPageBrowserActivity)
			{
				Map<String, String> data = new HashMap<String, String>();
				data.put("url", uri.toString());
				BaseActivity.startActivity(activity, ResultCode.getInstance().getResultCode(activity), 2000, data);
				activity.finish();
			}
			else if (activity instanceof MainBrowserActivity)
			{
				webview.loadUrl(uri.toString());
			}
		}
		// Returns true even when the context is neither activity type and nothing was loaded,
		// which still ends handleUrl's search.
		return isCoreDomainUrl;
	}

	//------------------------------------------------------------------------------------
	private boolean isBaseDomainUrl(Uri uri)
	{
		return FcmsUri.removeTrailingSlash(BaseClass.getInstance().getBaseUri().getSchemeSpecificPart())
				.equals(FcmsUri.removeTrailingSlash(uri.getSchemeSpecificPart()));
	}

	//------------------------------------------------------------------------------------
	private boolean isAltStartingUrl(Uri uri)
	{
		String baseUrl = FcmsUri.removeTrailingSlash(BaseClass.getInstance().getHomeUrl());
		String urlFromUri = FcmsUri.removeTrailingSlash(uri.toString());
		// Whole URL strings are compared here, so unlike isBaseDomainUrl the scheme must match
		// too. The altStartingUrl property decides whether a match counts.
		return FcmsProperties.getInstance().getBool("altStartingUrl") && baseUrl.equals(urlFromUri);
	}

	//------------------------------------------------------------------------------------
	private Uri parseUrl(String url, String baseDomainWithScheme, String testedStartPage)
	{
		// An empty string means the base domain, a path starting with '/' takes buildBaseUrl's
		// result from inspect, and anything else is parsed as it is.
		if (url.isEmpty())
		{
			return getUri(baseDomainWithScheme);
		}
		if (url.startsWith("/"))
		{
			return getUri(testedStartPage);
		}
		return getUri(url);
	}

	//------------------------------------------------------------------------------------
	private Uri getUri(String url)
	{
		try
		{
			// Any parsing exception is logged and turned into null, which makes inspect stop.
			return Uri.parse(url);
		}
		catch (Exception e)
		{
			getLogger().error(e);
		}
		return null;
	}

	//------------------------------------------------------------------------------------
	private boolean handleAbsoluteExternalUrl(Uri uri, WebView webview)
	{
		// A URI without a scheme, such as a relative path, is never treated as external.
		if (uri.getScheme() == null)
		{
			return false;
		}
		String cleanedUrl = uri.toString().replace(uri.getScheme() + "://", "");
		// URLs containing either REST user path, or starting with the base domain, are left to the
		// later checks in handleUrl.
		if (
			//schlechter stil im quellcode, aber testen ob man wirklich auf die login url redirected ist
			uri.toString().contains("mein-int.news.example/REST/user") ||
			uri.toString().contains("mein.news.example/REST/user") ||
			cleanedUrl.startsWith(BaseClass.getInstance().getBaseDomain()))
			return false;
		if ((webview.getContext() instanceof ExternalBrowserActivity)
				&& uri.isHierarchical() == true)
		{
			webview.loadUrl(uri.toString());
		}
		else
		{
			Map<String, String> data = new HashMap<String, String>();
			data.put("url", uri.toString());
			// ResultCode needs an Activity, so for other contexts the fixed value 2000 is passed
			// instead.
			if (webview.getContext() instanceof Activity)
			{
				BaseActivity.startActivity(webview.getContext(), ResultCode.getInstance().getResultCode((Activity) webview.getContext()), 2002, data);
			}
			else
			{
				BaseActivity.startActivity(webview.getContext(), 2000, 2002, data);
			}
		}
		// Returns true for every external URL, whichever way it was opened.
		return true;
	}
}
