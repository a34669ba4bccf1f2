/*
 * Loads images by URL through one Picasso instance, built lazily and shared by every method and
 * every instance of the class. The load methods deliver into an ImageView or a Target, fetch only
 * fills the cache, and cancelRequest stops a pending Target load; each checks its inputs first and
 * returns without a request when one is missing.
 */
package de.pelsavia.framework.utility.web;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.pelsavia.framework.utility.BasicClass;

/**
 * Loads images from the net into views or targets (Picasso, one instance per process).
 */
public class ImageDownloader extends BasicClass {

    private static Picasso picasso;

    /**
     * Synchronized so that two threads calling at once cannot build two instances.
     */
    private static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            // Built from the application context, so the shared instance does not keep the first
            // caller's activity alive.
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }

    /**
     * @param callback may be null
     */
    public void load(Context context, String url, ImageView target, Callback callback) {
        if (context == null || target == null || TextUtils.isEmpty(url)) {
            getLogger().error("::load -> kein Bild zu laden: " + url);
            return;
        }
        picasso(context).load(url).into(target, callback);
    }

    public void load(Context context, String url, Target target) {
        if (context == null || target == null || TextUtils.isEmpty(url)) {
            getLogger().error("::load -> kein Bild zu laden: " + url);
            return;
        }
        picasso(context).load(url).into(target);
    }

    /**
     * Loads the image into the cache only, for showing it later.
     */
    public void fetch(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        picasso(context).load(url).fetch();
    }

    public void cancelRequest(Context context, Target target) {
        if (context != null && target != null) {
            picasso(context).cancelRequest(target);
        }
    }
}
