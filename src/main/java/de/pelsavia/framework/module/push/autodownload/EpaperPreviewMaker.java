package de.pelsavia.framework.module.push.autodownload;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import de.pelsavia.framework.utility.ICallback;
import de.pelsavia.framework.utility.web.ImageDownloader;

/**
 * Shows an issue's cover in a dialog: the image is loaded into the preview, the gradient over it
 * is shown once it is there.
 */
public class EpaperPreviewMaker {

    /**
     * @param callback told when loading has ended (argument: true when the cover is shown)
     */
    public void downloadThumb(Activity activity, ImageView preview, ImageView gradient, String url, ICallback callback) {
        // For a null or empty URL, no load is started, the views stay as they are, and the
        // callback gets false at once on the calling thread.
        if (TextUtils.isEmpty(url)) {
            callback.notify(false);
            return;
        }
        new ImageDownloader().load(activity, url, preview, new Callback() {
            @Override
            public void onSuccess() {
                // The gradient appears only after the cover has loaded; on error its visibility is
                // left unchanged.
                gradient.setVisibility(View.VISIBLE);
                callback.notify(true);
            }

            @Override
            public void onError(Exception e) {
                callback.notify(false);
            }
        });
    }
}
