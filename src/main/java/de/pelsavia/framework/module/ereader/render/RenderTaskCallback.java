package de.pelsavia.framework.module.ereader.render;

/**
 * Told when a page has been rendered (RenderTask), with the path of the rendered image.
 */
public interface RenderTaskCallback {

    /**
     * Called on the main thread with the descriptor's page number.
     */
    void onPdfRendered(int page, String path);
}
