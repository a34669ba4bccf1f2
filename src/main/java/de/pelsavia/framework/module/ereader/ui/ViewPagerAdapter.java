package de.pelsavia.framework.module.ereader.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import de.pelsavia.framework.module.ereader.nativeApi.PageView;
import de.pelsavia.framework.module.ereader.nativeApi.TouchView;

import java.util.HashMap;
import java.util.Map;

/**
 * The pages of the reader's pager, a TouchView per page (1-based page numbers, pager position + 1).
 * When the reader may go on from the last page, an empty item follows it: swiping to it leaves
 * the reader (Ereader.onPageSelected).
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final Ereader ereader;
    /**
     * Keyed by page number (position + 1), not by pager position.
     */
    private final Map<Integer, TouchView> views = new HashMap<>();

    public ViewPagerAdapter(Ereader ereader) {
        this.ereader = ereader;
    }

    @Override
    public int getCount() {
        // Clamped at 0, so an unknown page count gives an empty pager.
        int pages = Math.max(0, ereader.finalPageNumber());
        // Example: 12 pages, with going on allowed, give 13 items, and position 12 is the empty
        // item that leaves.
        return pages > 0 && ereader.canGoRightOnFinalPage() ? pages + 1 : pages;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Past the last page getView gives null, and an empty View stands in.
        View view = getView(position + 1);
        if (view == null) {
            view = new View(container.getContext());
        }
        // A view kept in the map may still sit in a container. A View has only one parent, and
        // addView throws otherwise.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Only page views are kept and destroyed; the empty item is just removed.
        if (object instanceof TouchView) {
            // Dropped from the map, so the page is made anew when it comes back.
            views.remove(position + 1);
            ((TouchView) object).destroy();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * @return the page's view, made when there is none; null for a page the issue doesn't have
     */
    public TouchView getView(int page) {
        if (page < 1 || page > ereader.finalPageNumber()) {
            return null;
        }
        TouchView view = views.get(page);
        if (view == null) {
            view = new TouchView(ereader.getPageDescriptor(page), ereader);
            views.put(page, view);
        }
        return view;
    }

    public TouchView getTouchViewIfExists(int page) {
        return views.get(page);
    }

    /**
     * Lets the pages give up their images.
     */
    public void releaseResources(Context context) {
        // The views stay in the map; only their images are given up.
        for (TouchView view : views.values()) {
            PageView pageView = view.getPageView();
            if (pageView != null) {
                pageView.releaseResources();
            }
        }
    }

    /**
     * Gives up all pages (the reader is closed).
     */
    public void finish(Context context) {
        for (TouchView view : views.values()) {
            PageView pageView = view.getPageView();
            if (pageView != null) {
                pageView.destroy();
            }
        }
        // After this, getView makes fresh views.
        views.clear();
    }
}
