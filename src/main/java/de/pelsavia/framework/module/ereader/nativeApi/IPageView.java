package de.pelsavia.framework.module.ereader.nativeApi;

import android.app.Activity;
import android.graphics.Rect;

/**
 * A page view as its zoom tiles (PatchViewController) see it.
 */
public interface IPageView {

    /**
     * @return the frame the reader shows, in the page view's coordinates
     */
    Rect getVisibleFrame();

    int getPage();

    Activity getActivity();

    /**
     * Called on the main thread, first with VisibleFrame and then with Done, even when a pass had
     * no new tiles.
     */
    void onPatchesRendered(PatchViewController.RenderStatus status);

    void destroy();

    void onViewAppeared();

    int pageWidth();

    float scale();
}
