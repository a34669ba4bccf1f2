package de.pelsavia.framework.module.ereader.nativeApi;

import android.app.Activity;
import android.view.View;

import de.pelsavia.framework.module.ereader.ui.Ereader;

/**
 * A page view as its interactive areas see it: a view group they are added to.
 */
public interface IPageViewLayer {

    PageDescriptor getPageDescriptor();

    Ereader ereader();

    void drawInteractiveLayers();

    Activity getActivity();

    int getPage();

    int getWidth();

    /**
     * Interactive areas add their views to the page view through this.
     */
    void addView(View view);

    void requestLayout();
}
