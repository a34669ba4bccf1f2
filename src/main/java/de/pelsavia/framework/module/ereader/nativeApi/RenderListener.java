package de.pelsavia.framework.module.ereader.nativeApi;

/**
 * Told when a page starts to render and when its rendered image is shown.
 */
public interface RenderListener {

    /**
     * Called when the page starts to render; onBackgroundRendered follows once its image is shown.
     */
    void onRenderBackground(PageDescriptor page);

    void onBackgroundRendered(PageDescriptor page);
}
