/*
 * Shows e-paper search results in a web view layer. The constructor runs init, which inflates the
 * layout and then starts a background HTTP request. Inflation wires up the close button, the
 * header and a JavaScript bridge named Android. The returned HTML is loaded into the web view on
 * the main thread. A result picked in the page goes back to the Ereader through openSearchItem,
 * and closing hides the layer, re-enables the interactive layer and removes it from the reader's
 * layers.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.web.BaseJavascriptInterface;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;
import de.pelsavia.webapp.ka.news.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SearchLayer extends BaseLayer {

    private int epaperId = 0;
    private String url;
    private String searchText;

    // Elemente
    private ImageView closeButton = null;
    private BaseWebView webView = null;
    /**
     * Held weakly, so methods check get() for null before using the reader; clearReferences clears
     * it.
     */
    private final WeakReference<Ereader> ereader;

    public SearchLayer(Context context, String url, String search, Ereader reader) {
        super(context);
        this.url = url;
        this.searchText = search;
        // The reader must not be null, because its epaper id is read before the weak reference is
        // made.
        this.epaperId = reader.getEpaperId();
        this.ereader = new WeakReference<>(reader);
        init(context, null, -1);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        try {
            setTag(getResources().getString(R.string.layer_search));
            // The id comes from a string resource. A non-numeric value is logged and skips both
            // inflation and the request.
            setId(Integer.parseInt(getContext().getResources().getString(R.string.layer_search_id)));
            // Inflation must come before the request, because loadSearchResult drops the result while
            // webView is null.
            inflateLayout(R.layout.epaper_search_layer);

            /** start search request */
            doSearchRequest();
        } catch (NumberFormatException e) {
            getLogger().error(e);
        } catch (Resources.NotFoundException e) {
            getLogger().error(e);
        } catch (Exception e) {
            getLogger().error(e);
        }
    }

    private void doSearchRequest() {
        try {
            new ThreadFactory().trigger(() -> {
                Map<String, String> params = new HashMap<>();
                params.put("gs[parameter][searchfield]", searchText);
                params.put("gs[parameter][epaperissue]", String.valueOf(epaperId));
                params.put("gs[plugin-settings][settings_default][iappsearch]", "true");

                String result = new HttpRequest().getHtmlString(url, params);

                // A null, empty or exactly "403" response counts as a failure and shows a toast
                // instead of loading.
                if (result != null && !result.isEmpty() && !String.valueOf(403).equals(result)) {
                    loadSearchResult(result);
                } else {
                    SystemInterface.showToast(getContext(), "Fehler beim Laden der Suchergebnisse", Toast.LENGTH_SHORT);
                }
            });

        } catch (Exception e) {
            getLogger().error(e);
        }
    }


    private void loadSearchResult(String result) {
        if (webView != null) {
            // load the result on the UI thread
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                // The field is read again inside the task, because closeAndReset or
                // clearReferences may set it to null between posting and running.
                BaseWebView view = webView;
                if (view != null) {
                    // The request URL serves as the base URL, so relative links in the result HTML
                    // resolve against it.
                    view.loadDataWithBaseURL(url, result, "text/html", "UTF-8", "");
                }
            });
        }
    }

    @Override
    protected void inflateLayout(final int layoutResID) {
        super.inflateLayout(layoutResID);

        try {
            webView = findViewById(R.id.searchWebView);

            closeButton = findViewById(R.id.epaper_layer_header_closebutton);
            closeButton.setOnClickListener(v -> closeAndReset());

            TextView header = findViewById(R.id.epaper_layer_header_title);
            header.setText(header.getResources().getString(R.string.layer_search_header) + " für '" + this.searchText + "'");
            uiHelperClass.showView(header);

            initWebView(webView);
            // Exposes openSearchItem to page scripts as Android.openSearchItem.
            webView.addJavascriptInterface(new SearchLayerJavaScriptInterface(webView), "Android");
        } catch (Exception e) {
            getLogger().error(e);
        }
    }

    public void clearReferences() {
        ereader.clear();
        webView = null;
        closeButton = null;

    }




    @Override
    public void closeAndReset() {
        setVisibility(GONE);
        if (ereader.get() == null) {
            return;
        }

        uiHelperClass.requestLayoutOnGlobalLayoutEvent(ereader.get().getEreaderLayers());
        ereader.get().enableInteractiveLayer();
        try {
            webView = null;
            closeButton = null;
            url = "";

            ereader.get().getEreaderLayers().setSearchLayer(null);

            super.closeAndReset();
        } catch (Exception e) {
            getLogger().error(e);
        }

    }


    @Override
    public void initLayoutToAdd() {
        if (ereader.get() == null) {
            return;
        }
        addLayoutToParent(ereader.get(), R.id.epaper_search_wrapper);
    }

    private class SearchLayerJavaScriptInterface extends BaseJavascriptInterface {

        public SearchLayerJavaScriptInterface(FcmsBrowser mContext) {
            super(mContext);
        }

        @JavascriptInterface
        public void openSearchItem(int position, String url) {
            getLogger().debug("openSearchItem ( " + position +", "+url);
            if(ereader.get() == null){
                return;
            }
           ereader.get().openSearchLayer(url, position);
        }
    }
}
