package de.pelsavia.framework.module.mainbrowser.skeleton;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view type; the browsers (BaseWebView), the splash's hidden cache view and the
 * JavaScript bridges use it.
 */
public class FcmsBrowser extends WebView {

    /**
     * The three WebView constructors, so the view can be created in code or inflated from a
     * layout.
     */
    public FcmsBrowser(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from a layout file.
     */
    public FcmsBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FcmsBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
