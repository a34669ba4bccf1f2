package de.pelsavia.framework.module.ereader.ui;

import android.app.Activity;
import android.view.View;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.ereader.data.EpaperDirFactory;
import de.pelsavia.framework.module.ereader.nativeApi.IPageViewLayer;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.utility.FileSystemHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the interactive areas of a page from the JSON (data.pageList.&lt;page&gt;.layers:
 * coordinates "[{x,y},{w,h}]" in page units, urlContent, displayMode 1 = in the reader,
 * 2 = in the browser, urlIcons, isAudioEmbedder) and hands them to the page's layer manager.
 * The file is read on the calling thread, the views are made on the main thread.
 */
class InteractiveLayerTask implements Runnable {

    private final InteractiveLayerManager manager;
    private final int page;
    private final int epaperId;
    private volatile boolean fadeOut;
    private volatile List<Layer> layers = new ArrayList<>();

    InteractiveLayerTask(InteractiveLayerManager manager, int page, int epaperId, boolean fadeOut) {
        this.manager = manager;
        this.page = page;
        this.epaperId = epaperId;
        this.fadeOut = fadeOut;
    }

    /**
     * @param fadeOut true when the areas of the page were shown before: their borders have faded
     *                out and are not drawn again
     */
    void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    List<Layer> getLayers() {
        return layers;
    }

    @Override
    public void run() {
        IPageViewLayer pageView = manager.getPageView();
        Activity activity = pageView == null ? null : pageView.getActivity();
        if (activity == null) {
            return;
        }
        JSONArray data;
        try {
            String json = new FileSystemHelper().readStringFromFile(new EpaperDirFactory(activity).getEpaperJson(epaperId));
            JSONObject pageData = new JSONObject(json).getJSONObject("data").getJSONObject("pageList").optJSONObject(String.valueOf(page));
            data = pageData == null ? null : pageData.optJSONArray("layers");
        } catch (Exception e) {
            Logger.getLogger(InteractiveLayerTask.class).error(e);
            return;
        }
        if (data == null) {
            return;
        }
        final JSONArray layerData = data;
        final boolean withoutBorder = fadeOut;
        Poster.post(() -> {
            List<Layer> built = new ArrayList<>();
            List<View> views = new ArrayList<>();
            for (int i = 0; i < layerData.length(); i++) {
                try {
                    JSONObject json = layerData.getJSONObject(i);
                    Layer layer = new Layer(activity);
                    layer.extractCoordinates(json);
                    layer.setUrlContent(json.optString("urlContent"));
                    layer.setDisplayMode(json.optInt("displayMode"));
                    layer.setUrlIcons(json.optJSONArray("urlIcons"));
                    // like an audio embedder, a layer whose border has faded out gets none
                    layer.generateLayout(views, pageView, json.optBoolean("isAudioEmbedder") || withoutBorder);
                    built.add(layer);
                } catch (Exception e) {
                    Logger.getLogger(InteractiveLayerTask.class).error(e);
                }
            }
            layers = built;
            manager.insertLayersToLayout(views);
        });
    }
}
