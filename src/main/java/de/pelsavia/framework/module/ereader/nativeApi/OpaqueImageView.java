package de.pelsavia.framework.module.ereader.nativeApi;

import android.content.Context;
import android.widget.ImageView;

import de.pelsavia.framework.module.ereader.render.Quality;

/**
 * The image of a page: opaque (the page covers what is behind it) and marked with the quality of
 * what it shows.
 */
public class OpaqueImageView extends ImageView {

    private Quality quality = null;

    public OpaqueImageView(Context context) {
        super(context);
    }

    /**
     * true lets Android skip drawing what lies behind this view, so the image must fill its whole
     * bounds.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    /**
     * @return the quality of the image shown, null when none is
     */
    public Quality quality() {
        return quality;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    /**
     * Shows nothing any more.
     */
    public void clear() {
        // The quality is reset too, so quality() never reports the quality of an image that is
        // gone.
        setImageDrawable(null);
        quality = null;
    }
}
