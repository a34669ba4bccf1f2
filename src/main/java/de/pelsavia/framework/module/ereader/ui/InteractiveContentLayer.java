package de.pelsavia.framework.module.ereader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import de.pelsavia.framework.module.ereader.nativeApi.IPageViewLayer;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.web.BaseJavascriptInterface;
import de.pelsavia.webapp.ka.news.R;

/**
 * Wird angezeigt, wenn ein Bereich im interaktiven-Bereiche-Layer geklickt wurde
 * und dieser Bereich auch für den User gewollt ist (also in den Einstellungen des Users
 * aktiviert ist).
 */

public class InteractiveContentLayer extends BaseLayer {

    /* UI Variablen */
    private ImageView closeButton = null;
    private BaseWebView webView = null;
    private final IPageViewLayer iPageView;
    private String url;

    public InteractiveContentLayer(Context context, String url, IPageViewLayer iPageView) {
        super(context);
        this.iPageView = iPageView;
        this.url = url;

        // The layer is built from code, so init runs here with no attributes. It loads the url
        // passed in.
        init(context, null, -1);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        setTag(getResources().getString(R.string.overlay));
        setId(Integer.parseInt(context.getResources().getString(R.string.overlay_id)));

        inflateLayout(R.layout.epaper_webview_wrapper);
    }

    /**
     * Inflates the WebView layout into this class
     *
     * @param layoutId layout resource
     */
    @Override
    protected void inflateLayout(int layoutId) {
        super.inflateLayout(layoutId);

        this.webView = findViewById(R.id.epaper_webview);
        this.closeButton = findViewById(R.id.epaper_layer_header_closebutton);

        this.initWebView(this.webView);

        // Close-Button Click-Event
        this.closeButton.setOnClickListener(v -> closeAndReset());

        // The interface is registered under "Android" before loadUrl, so scripts on the first
        // loaded page can already reach it.
        this.webView.addJavascriptInterface(new InteractiveLayerJavascriptInterface(this.webView), "Android");
        this.webView.loadUrl(this.url);
    }

    /**
     * Closes the Layer and clears the WebView reference
     */
    @Override
    protected void closeAndReset() {
        setVisibility(GONE);
        // The interactive areas are redrawn first, so the page regains its clickable regions when
        // this layer goes away.
        this.iPageView.drawInteractiveLayers();
        this.webView = null;

        super.closeAndReset();
    }

    /**
     * Initializes the webview layer and adds it to the E-paper page view
     * Sets the header background to a solid color
     * @see BaseWebView
     */
    @Override
    public void initLayoutToAdd() {
        addLayoutToParent(this.iPageView.ereader(), R.id.epaper_webview_wrapper);

        View header = this.iPageView.ereader().findViewById(R.id.epaper_layer_header);
        if(header != null) {
            // 255 makes the shared header fully opaque. The header may not exist in the Ereader
            // layout, hence the null check.
            header.getBackground().setAlpha(255);
        }
    }

    private static class InteractiveLayerJavascriptInterface extends BaseJavascriptInterface {

        /**
         * The WebView is passed as the activity argument, so BaseWebView must be usable as a
         * FcmsBrowser.
         */
        public InteractiveLayerJavascriptInterface(FcmsBrowser activity) {
            super(activity);
        }
    }
}
