// Stand-in for the MuPDF (fitz) Java library, which no registry serves (its renderer is native code
// for Android only): draws pages into an Android Bitmap. Bitmap
// pixel (0,0) is device point (xOrigin, yOrigin), so a clip of a page is drawn by giving the
// clip's top left as origin. PDFBox paints into a java.awt image; the pixels are then copied over.
package com.artifex.mupdf.fitz;

import android.graphics.Bitmap;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class AndroidDrawDevice {

    private final Bitmap bitmap;
    private final int xOrigin;
    private final int yOrigin;

    public AndroidDrawDevice(Bitmap bitmap, int xOrigin, int yOrigin) {
        this.bitmap = bitmap;
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
    }

    /** Draws the whole page, transformed by ctm, into a new bitmap just large enough for it. */
    public static Bitmap drawPage(Page page, Matrix ctm) {
        Rect bounds = page.getBounds();
        float[] xs = {bounds.x0, bounds.x1, bounds.x0, bounds.x1};
        float[] ys = {bounds.y0, bounds.y0, bounds.y1, bounds.y1};
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            float x = ctm.a * xs[i] + ctm.c * ys[i] + ctm.e;
            float y = ctm.b * xs[i] + ctm.d * ys[i] + ctm.f;
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        int x0 = (int) Math.floor(minX);
        int y0 = (int) Math.floor(minY);
        int width = Math.max(1, (int) Math.ceil(maxX) - x0);
        int height = Math.max(1, (int) Math.ceil(maxY) - y0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        page.run(new AndroidDrawDevice(bitmap, x0, y0), ctm);
        return bitmap;
    }

    /** Paints the page as white paper with its content over what the bitmap holds. */
    void draw(Page page, Matrix ctm) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        Graphics2D g = image.createGraphics();
        try {
            g.transform(new AffineTransform(ctm.a, ctm.b, ctm.c, ctm.d, ctm.e - xOrigin, ctm.f - yOrigin));
            // PDFBox clears the page area with the background colour before it paints.
            g.setBackground(java.awt.Color.WHITE);
            page.paint(g);
        } finally {
            g.dispose();
        }
        image.getRGB(0, 0, width, height, pixels, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
