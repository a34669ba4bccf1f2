/*
 * Sets one visibility on any number of views: hide uses GONE and show uses VISIBLE, both through
 * setVisibility, which skips a null array and each null entry.
 */
package de.pelsavia.framework.utility.ui;

import android.view.View;

/**
 * Visibility of several views at once; null views are skipped.
 */
public class ViewUtil {

    private ViewUtil() {
    }

    public static void hide(View... views) {
        // GONE rather than INVISIBLE, so hidden views also give up their layout space.
        setVisibility(View.GONE, views);
    }

    public static void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    private static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
