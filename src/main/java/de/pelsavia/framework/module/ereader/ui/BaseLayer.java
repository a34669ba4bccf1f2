package de.pelsavia.framework.module.ereader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.ui.UiHelperClass;

import java.lang.ref.WeakReference;

/**
 * A layer over the reader's pages (table of contents, search, content of an interactive area):
 * its layout is inflated into the layer, the layer is laid over the reader, which counts as
 * showing a layer (Back closes it) until the layer is closed.
 */
public abstract class BaseLayer extends RelativeLayout {

    protected UiHelperClass uiHelperClass = new UiHelperClass();
    /**
     * Weak, so a layer that is left over does not keep the reader alive.
     */
    private WeakReference<Ereader> ereader = new WeakReference<>(null);
    private BaseWebView webView = null;

    public BaseLayer(Context context) {
        super(context);
    }

    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    /**
     * Lays the layer over the reader (an older layer with the same layout is taken away).
     */
    public abstract void initLayoutToAdd();

    protected void inflateLayout(int layoutId) {
        SystemInterface.inflateLayout(getContext(), layoutId, this);
    }

    /**
     * The layer's web view; it is stopped when the layer closes.
     */
    protected void initWebView(BaseWebView webView) {
        this.webView = webView;
    }

    protected void addLayoutToParent(Ereader ereader, int wrapperId) {
        if (ereader == null) {
            getLogger().error("::addLayoutToParent -> kein Reader");
            return;
        }
        // Backwards, so removeViewAt leaves the indices still to be visited unchanged.
        for (int i = ereader.getChildCount() - 1; i >= 0; i--) {
            View child = ereader.getChildAt(i);
            // Layers count as the same layout when they contain the same wrapper view.
            if (child != this && child instanceof BaseLayer && child.findViewById(wrapperId) != null) {
                ereader.removeViewAt(i);
            }
        }
        // A layer shown again is first taken from its old parent, since addView throws for a view
        // that already has one.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ereader.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(VISIBLE);
        this.ereader = new WeakReference<>(ereader);
        // Set after adding; closeAndReset() clears it again.
        ereader.setIsLayer(true);
    }

    protected void closeAndReset() {
        if (webView != null) {
            // Stopped, so a page still loading does not keep working after the layer has closed.
            webView.stopLoading();
            webView = null;
        }
        // Only a layer still attached resets the reader's layer flag, so closing twice changes
        // nothing more.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            Ereader reader = ereader.get();
            if (reader != null) {
                reader.setIsLayer(false);
            }
        }
    }

    protected Logger getLogger() {
        return Logger.getLogger(this);
    }
}
