/*
 * Holds the inputs for one tile render of a page. The Builder writes each setter straight into its
 * single private instance, and build() returns that instance. PatchViewController reads only the
 * width, height, visible frame and URI. Fields that are never set keep their defaults, so a width
 * of 0 makes PatchViewController.render return at once.
 */
package de.pelsavia.framework.module.ereader.data;

import android.graphics.Rect;

/**
 * What the zoom tiles of a page are rendered for: the page view's size (zoomed), the frame the
 * reader shows in the page view's coordinates, the page's PDF and the zoom.
 */
public class PageData {

    private int ePaperId;
    private int width;
    private int height;
    /**
     * Stored as passed, without a copy; PatchViewController copies it into a new Rect before
     * insetting it.
     */
    private Rect visibleFrame;
    private String uri;
    private float scale;
    private boolean isPanorama;

    private PageData() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rect getVisibleFrame() {
        return visibleFrame;
    }

    public String getUri() {
        return uri;
    }

    public static class Builder {

        /**
         * One instance per builder, and build() returns it without a copy, so setter calls made
         * after build() change the object already returned.
         */
        private final PageData data = new PageData();

        public Builder ePaperId(int ePaperId) {
            data.ePaperId = ePaperId;
            return this;
        }

        public Builder width(int width) {
            data.width = width;
            return this;
        }

        public Builder height(int height) {
            data.height = height;
            return this;
        }

        public Builder visibleFrame(Rect visibleFrame) {
            data.visibleFrame = visibleFrame;
            return this;
        }

        public Builder uri(String uri) {
            data.uri = uri;
            return this;
        }

        public Builder scale(float scale) {
            data.scale = scale;
            return this;
        }

        public Builder isPanorama(boolean isPanorama) {
            data.isPanorama = isPanorama;
            return this;
        }

        public PageData build() {
            return data;
        }
    }
}
