/*
 * Positions a tappable rectangle over an e-paper page, with an optional icon in its corner.
 * Coordinates arrive in page units through extractCoordinates and the setters, which widen the box
 * by two units on every side, and icon URLs arrive through setUrlIcons. generateLayout derives the
 * page-to-screen scale from the page view. On the main thread it then sizes the view, applies an
 * optional configured border, appends the layer and its icon to the caller's list, and places both
 * through triggerLayout. getClickRectF returns the same widened box in unscaled page units for hit
 * testing.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.ereader.nativeApi.IPageViewLayer;
import de.pelsavia.framework.utility.BuildInfo;
import de.pelsavia.framework.utility.device.Device;
import de.pelsavia.framework.utility.web.ImageDownloader;
import de.pelsavia.webapp.ka.news.R;

import java.util.ArrayList;
import java.util.List;

import needle.Needle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Layer extends RelativeLayout {

    private String urlContent = "";
    private int width = 0;
    private int height = 0;
    private int xPos = 0;
    private int yPos = 0;
    /**
     * Screen pixels per page unit, set by generateLayout. It stays 0 until then, so triggerLayout
     * does nothing before generateLayout has run.
     */
    private float scale;
    private int displayMode = 0;
    private boolean isParent = false;
    private ImageView icon;
    /**
     * URLs in the order they were added; initIcon shows only the first.
     */
    private List<String> urlIcons = new ArrayList<>();

    public Layer(Context context) {
        super(context);
        setId(generateViewId());
    }

    public Layer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Layer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Coordinates must already be set, because the layout params are computed at once from width,
     * height and the new scale. A null page view leaves everything untouched. The view work runs
     * in a main-thread task, and that task is what adds this layer, and the icon if there is one,
     * to elementsToAdd. Errors while computing the scale are logged, not thrown.
     */
    public synchronized void generateLayout(final List<View> elementsToAdd, IPageViewLayer mPageView, boolean isAudioEmbedder) {
        if (mPageView == null) {
            return;
        }
        try {
            final RelativeLayout.LayoutParams layoutParams;
            PointF backgroundSize = mPageView.getPageDescriptor().getPageSizeF();
            // Example: a page view 1080 px wide over a page 540 units wide gives a scale of 2.0.
            scale = mPageView.getWidth() / backgroundSize.x;

            // With scale 2.0 and a stored width of 34 (30 plus the padding), the params width is
            // 68 px.
            layoutParams = new RelativeLayout.LayoutParams((int) ((double) width * scale), (int) ((double) height * scale));
            Needle.onMainThread().execute(() -> {
                setLayoutParams(layoutParams);
                createBorder(isAudioEmbedder);
                elementsToAdd.add(Layer.this);
                icon = initIcon();
                if (icon != null) {
                    elementsToAdd.add(icon);
                }
                triggerLayout();
            });
        } catch (Exception e) {
            getLogger().panic(e);
        }
    }


    /**
     * Returns null when no URL was set, or when creation fails and the error is logged. The icon
     * is a square whose side comes from the epaper_icon_size dimension, and only the first URL is
     * passed to ImageDownloader.
     */
    public synchronized ImageView initIcon() {
        ImageView icon = null;
        try {
            if (!urlIcons.isEmpty()) {
                icon = new ImageView(getContext());
                String url = urlIcons.get(0);
                final int size = (int) getContext().getResources().getDimension(R.dimen.epaper_icon_size);
                LayoutParams params = new LayoutParams(size, size);
                icon.setLayoutParams(params);
                icon.setAdjustViewBounds(true);

                new ImageDownloader().load(getContext(), url, icon, null);
            }
        } catch (Exception e) {
            getLogger().error(e);
        }

        return icon;
    }

    void triggerLayout() {
        // All five values must be positive. A layer whose padded x or y is 0 or less, or that
        // generateLayout has not scaled yet, is not placed here.
        if (scale > 0 && xPos > 0 && yPos > 0 && width > 0 && height > 0) {
            Needle.onMainThread().execute(() -> {
                // A bottom of 0 means the view has not been laid out yet, so views that are
                // already placed keep their position. Example: xPos 8, yPos 18, width 34 and
                // height 24 at scale 2.0 give the box 16,36 to 84,84.
                if (Layer.this.getBottom() == 0) {
                    Layer.this.layout((int) (xPos * scale),
                            (int) (yPos * scale),
                            (int) ((xPos + width) * scale),
                            (int) ((yPos + height) * scale));
                }
                if (icon != null && icon.getBottom() == 0) {
                    final int size = (int) getContext().getResources().getDimension(R.dimen.epaper_icon_size);
                    // Anchors the icon to the layer's bottom-right corner: its right and bottom
                    // edges equal the layer's, and its left and top edges are the icon size back
                    // from them before scaling.
                    icon.layout((int) ((xPos + width - size) * scale),
                            (int) ((yPos + height - size) * scale),
                            (int) ((xPos + width) * scale),
                            (int) ((yPos + height) * scale));
                }
            });
        }
    }

    private void createBorder(boolean isAudioEmbedder) {
        // Borders are opt-in through the ereader.layerBorder property, and audio-embedder layers
        // never get one.
        boolean createBorder = FcmsProperties.getInstance().getBool("ereader.layerBorder");

        if (!createBorder || isAudioEmbedder) {
            return;
        }

        boolean fadeOut = FcmsProperties.getInstance().getBool("ereader.layerBorderFadeOut");

        if (!fadeOut) {
            ShapeDrawable rectShapeDrawable = getBorderDrawable();
            setBorderDrawable(rectShapeDrawable);
        } else {
            final ShapeDrawable rectShapeDrawable = getBorderDrawable();

            setBorderDrawable(rectShapeDrawable);

            Handler mHandler = new Handler(Looper.getMainLooper());
            // Runs after the interactive_layer_fadeout_delay resource on the main looper, so the
            // change or the animation starts on the main thread.
            mHandler.postDelayed(() -> {
                try {
                    // Below API 17 the border is simply removed. From 17 on, the drawable's alpha
                    // is animated to 0 over interactive_layer_fadeout_duration.
                    if (new BuildInfo().getAndroidVersion() < 17) {
                        setBorderDrawable(null);
                    } else {
                        // runs on UI thread.
                        ObjectAnimator colorFade = ObjectAnimator.ofPropertyValuesHolder(rectShapeDrawable,
                                PropertyValuesHolder.ofInt("alpha", 0));
                        colorFade.setTarget(rectShapeDrawable);
                        colorFade.setDuration(getResources().getInteger(R.integer.interactive_layer_fadeout_duration));
                        colorFade.start();
                    }
                } catch (Exception e) {
                    getLogger().error(e);
                }
            }, (long) getResources().getInteger(R.integer.interactive_layer_fadeout_delay));
        }
    }

    private ShapeDrawable getBorderDrawable() {
        ShapeDrawable rectShapeDrawable = new ShapeDrawable();
        Paint paint = rectShapeDrawable.getPaint();
        paint.setColor(Color.parseColor(FcmsProperties.getInstance().getString("ereader.layerColor")));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getStrokeWidth());

        return rectShapeDrawable;
    }

    /**
     * Always switches to the main thread before touching the background; null clears it.
     */
    private void setBorderDrawable(ShapeDrawable rectShapeDrawable) {
        Needle.onMainThread().execute(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(rectShapeDrawable);
            } else {
                setBackgroundDrawable(rectShapeDrawable);
            }
        });
    }

    private int getStrokeWidth() {
        return (int) (Device.getInstance().isPhone() ? (float) getContext().getResources().getDimension(R.dimen.strokeWidth_smartphones) : (float) getContext().getResources().getDimension(R.dimen.strokeWidth_tablets));
    }

    /**
     * Expects brace-wrapped pairs inside outer brackets. Example: [{10,20},{30,40}] loses its
     * brackets and splits into {10, 20}, {30, 40}. Only tokens that start with { or end with } are
     * kept, with that brace stripped, which yields 10, 20, 30, 40 as x, y, width and height. A
     * missing key or a non-number token throws, fewer than four values leave the rest unchanged,
     * and a null object is ignored.
     */
    public void extractCoordinates(JSONObject layerData) throws JSONException {
        if (layerData == null) {
            return;
        }

        String strCoordinates = layerData.get("coordinates").toString();
        String rawCoordinates = strCoordinates.substring(1, strCoordinates.length() - 1);

        String[] coordinates = rawCoordinates.split(",");

        List<String> coordinatesLayer = new ArrayList<>();

        for (String c : coordinates) {
            if (c != null) {
                if (c.startsWith("{")) {
                    c = c.substring(1, c.length());
                    coordinatesLayer.add(c);
                } else if (c.endsWith("}")) {
                    c = c.substring(0, c.length() - 1);
                    coordinatesLayer.add(c);
                }
            }
        }

        // Values after the fourth are ignored, and each value goes through a setter, so the
        // padding is applied.
        for (int i = 0; i < coordinatesLayer.size(); i++) {

            if (i == 0) {
                setXpos(Integer.parseInt(coordinatesLayer.get(i)));
            }
            if (i == 1) {
                setYpos(Integer.parseInt(coordinatesLayer.get(i)));
            }
            if (i == 2) {
                setWidth(Integer.parseInt(coordinatesLayer.get(i)));
            }
            if (i == 3) {
                setHeight(Integer.parseInt(coordinatesLayer.get(i)));
            }
        }
    }

    /**
     * Adds each entry's string form to the earlier URLs rather than replacing them; null adds
     * nothing.
     */
    public synchronized void setUrlIcons(JSONArray coloredRangeList) throws JSONException {

        if (coloredRangeList != null) {

            final int length = coloredRangeList.length();
            for (int n = 0; n < length; ++n) {
                String currentSub = coloredRangeList.get(n).toString();
                urlIcons.add(currentSub);
            }
        }
    }

    private Logger getLogger() {
        return Logger.getLogger(this);
    }

    /**
     * Getter
     **/
    public String getUrlContent() {
        return urlContent;
    }

    public int getDisplayMode() {
        return displayMode;
    }


    /**
     * Setter
     **/
    public void setUrlContent(String urlContent) {
        this.urlContent = urlContent;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setWidth(int width) {

        // Adds 2 units on each side. Together with setXpos, a width of 30 at x 10 becomes 34 at x
        // 8, covering 8 to 42.
        this.width = width + 4;
    }

    public void setHeight(int height) {

        this.height = height + 4;
    }

    public void setXpos(int xPos) {

        // Moves the left edge out by 2 to match the extra width. A raw x of 2 or less gives an
        // xPos of 0 or below, which triggerLayout skips.
        this.xPos = xPos - 2;
    }

    public void setYpos(int yPos) {

        this.yPos = yPos - 2;
    }

    /** rectangle for click detection **/
    public RectF getClickRectF() {
        // In page units, not pixels, and built from the padded values, so the tap area matches the
        // drawn box before scaling.
        return new RectF(xPos, yPos, xPos + width, yPos + height);
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean isParent) {
        this.isParent = isParent;
    }
}
