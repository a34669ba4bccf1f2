/*
 * A WebView that installs MainWebViewClient and MainWebChromeClient in every constructor and
 * decides in loadUrl where a URL is really loaded from. URLs containing main-int load directly.
 * When the device is offline and the offline cache is switched on both in GlobalState and in the
 * offlineCache property, the cached index file is loaded instead. Online, local file URLs other
 * than the error page are replaced by the home URL, and everything else loads unchanged.
 */
package de.pelsavia.framework.module.mainbrowser.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;

import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.mainbrowser.MainBrowserOfflineCache;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.framework.module.navigation.view.browser.IWebView;
import de.pelsavia.framework.module.tracking.szm.IOLTracker;
import de.pelsavia.framework.utility.BaseClass;

/**
 * WebView-Klasse. Über einen {@link MainWebViewClient} und einen {@link MainWebChromeClient} ist die WebView in der Lage Webseiten zu laden.
 */
public class MainWebView extends BaseWebView implements OnTouchListener, IWebView
{
	private float		initX				= 0, initY = 0;

	private float		lastX				= 0, lastY = 0;

	/**
	 * Kept so that getWebChromeClient can return the concrete client, for example to query
	 * isFullScreen.
	 */
	private MainWebChromeClient mainWebChromeClient	= null;

	private boolean		paging				= false;

	private boolean		scrolling			= false;


	//------------------------------------------------------------------------------------
	public MainWebView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.setWebViewClient(new MainWebViewClient());
		this.setWebChromeClient(mainWebChromeClient = new MainWebChromeClient(this));
	}

	//------------------------------------------------------------------------------------
	public MainWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setWebViewClient(new MainWebViewClient());
		this.setWebChromeClient(mainWebChromeClient = new MainWebChromeClient(this));
	}

	//------------------------------------------------------------------------------------
	public MainWebView(Context context)
	{
		super(context);
		this.setWebViewClient(new MainWebViewClient());
		this.setWebChromeClient(mainWebChromeClient = new MainWebChromeClient(this));
	}

	//------------------------------------------------------------------------------------



	@Override
	public void loadUrl(String p_url)
	{
		if (p_url == null)
		{
			getLogger().panic("Fehler beim Laden der Url: url == null im mainBrowser");
			return;
		}
		// This is checked before the offline test, so main-int URLs skip both the cache and the
		// home redirect.
		if(p_url.contains("main-int")){
			super.loadUrl(p_url);
		}
		else if (GlobalState.getInstance().isOnline() == false && GlobalState.getInstance().useOfflineCache() == true && FcmsProperties.getInstance().getBool("offlineCache") == true)
		{
			// Cache-Einstellungen anwenden
			getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			getSettings().setAllowFileAccess(true);
			getSettings().setAllowContentAccess(true);
			String cachedIndexUrl = MainBrowserOfflineCache.getIndexFilePath(getContext(), p_url);
			if (cachedIndexUrl == null)
			{
				// When no cached file exists, IOL multi-identifier JavaScript calls are queued
				// with this view in IOLTracker. Any other URL is logged and nothing loads.
				if (p_url.contains("javascript:iom.setMultiIdentifier"))
				{
					IOLTracker.getInstance().addToMultiIdentifierQueue(p_url, this);
				}
				else
				{
					getLogger().panic("Fehler beim Laden der cachedIndexUrl: url -> " + p_url);
				}
			}
			else
			{
				super.loadUrl("file://" + cachedIndexUrl);
			}
		}
		//Falls online und eine lokale Datei (außer der Fehlerseite) geladen werden soll, dann homepage laden
		else if (GlobalState.getInstance().isOnline() && p_url.startsWith("file://") && !p_url.startsWith(MainWebViewClient.ERROR_PAGE_URL))
		{
			super.loadUrl(BaseClass.getInstance().getHomeUrl());
		}
		else
		{
			super.loadUrl(p_url);
		}

	}

	@Override
	public MainWebChromeClient getWebChromeClient()
	{
		return mainWebChromeClient;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent)
	{
		return super.dispatchTouchEvent(motionEvent);
	}

	@Override
	public boolean onTouch(View p_view, MotionEvent p_event)
	{
		// Returning false leaves every touch to the view's normal handling.
		return false;
	}

}
