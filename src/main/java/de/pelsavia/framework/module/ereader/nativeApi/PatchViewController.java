package de.pelsavia.framework.module.ereader.nativeApi;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.artifex.mupdf.fitz.AndroidDrawDevice;
import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.ereader.data.PageData;
import de.pelsavia.framework.utility.ThreadFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharp tiles of a zoomed (or panorama) page: the page view is cut into a grid of squares; the
 * squares in the visible frame, then those within the scroll distance around it, are rendered
 * from the page's PDF at the page view's size and laid over its background image.
 */
public class PatchViewController {

    /**
     * VisibleFrame: the tiles of the visible frame are shown; Done: also those around it.
     */
    public enum RenderStatus {
        VisibleFrame, Done
    }

    /**
     * Tile edge in page view pixels; one ARGB_8888 tile takes 512 × 512 × 4 bytes = 1 MiB.
     */
    private static final int TILE_SIZE = 512;

    /**
     * The render thread reads only generation and shouldRender, hence volatile; tiles is changed
     * in runnables posted to the main thread.
     */
    private final PageView pageView;
    private final List<Tile> tiles = new ArrayList<>();
    /** Counts the renders; a render whose number is no longer current drops its tiles. */
    private volatile int generation = 0;
    private volatile boolean shouldRender = true;
    /** Page view size the tiles were rendered for. */
    private int tilesWidth = 0;
    private int tilesHeight = 0;

    private static class Tile {
        final Rect rect;
        final ImageView view;
        final Bitmap bitmap;

        Tile(Rect rect, ImageView view, Bitmap bitmap) {
            this.rect = rect;
            this.view = view;
            this.bitmap = bitmap;
        }
    }

    public PatchViewController(PageView pageView) {
        this.pageView = pageView;
    }

    /**
     * Renders the missing tiles for the page view as the data describes it, on a thread of its
     * own; the page view is told onPatchesRendered(VisibleFrame) and then (Done).
     *
     * @param status VisibleFrame: start with the visible frame
     */
    public void render(PageData data, RenderStatus status) {
        if (data == null || TextUtils.isEmpty(data.getUri()) || data.getWidth() <= 0 || data.getHeight() <= 0) {
            return;
        }
        // Tiles of another size no longer fit the page, so all of them are dropped and the grid
        // starts afresh.
        if (data.getWidth() != tilesWidth || data.getHeight() != tilesHeight) {
            reset();
            tilesWidth = data.getWidth();
            tilesHeight = data.getHeight();
        }
        shouldRender = true;
        // A new number makes a render already running stop at its next cell and drop what it has
        // rendered.
        final int current = ++generation;
        // Tiles already shown are skipped. Rect.equals works here because for one size the cells
        // always come from the same grid.
        final List<Rect> done = new ArrayList<>();
        for (Tile tile : tiles) {
            done.add(tile.rect);
        }
        Rect visible = new Rect(data.getVisibleFrame());
        // A copy, so inset() leaves the visible frame and the PageData untouched.
        Rect around = new Rect(visible);
        int distance = MuPDFSettings.getInstance().getScrollRenderingDistance();
        // A negative inset grows the frame on every side: 0,0,1080,1920 with a distance of 500
        // gives -500,-500,1580,2420. cells() keeps only grid squares, so parts outside the page do
        // no harm.
        around.inset(-distance, -distance);
        // With VisibleFrame, the first pass takes the visible cells and the second pass the ring
        // around them. Otherwise the first pass takes everything and the second is empty.
        final List<Rect> first = cells(data, status == RenderStatus.VisibleFrame ? visible : around, done);
        // So the second pass leaves out what the first one renders.
        done.addAll(first);
        final List<Rect> second = cells(data, around, done);

        new ThreadFactory().trigger(() -> {
            Document document = null;
            try {
                // The document is opened on the render thread for each render and destroyed in
                // finally, also after an error.
                document = Document.openDocument(data.getUri());
                Page page = document.loadPage(0);
                com.artifex.mupdf.fitz.Rect bounds = page.getBounds();
                // Scales PDF points to page view pixels, per axis: a 600 × 800 pt page in a 3000 ×
                // 4000 view gives 5 × 5.
                Matrix matrix = new Matrix(data.getWidth() / (bounds.x1 - bounds.x0), data.getHeight() / (bounds.y1 - bounds.y0));
                renderCells(page, matrix, first, current, RenderStatus.VisibleFrame);
                renderCells(page, matrix, second, current, RenderStatus.Done);
            } catch (Exception e) {
                Logger.getLogger(PatchViewController.class).error(e);
            } finally {
                if (document != null) {
                    document.destroy();
                }
            }
        });
    }

    /**
     * @return the grid squares of the page view that overlap the frame and are not in done
     */
    private static List<Rect> cells(PageData data, Rect frame, List<Rect> done) {
        // The grid starts at 0,0; the last row and column are cut at the page size. A width of
        // 1300 gives the columns 0–512, 512–1024 and 1024–1300.
        List<Rect> cells = new ArrayList<>();
        for (int top = 0; top < data.getHeight(); top += TILE_SIZE) {
            for (int left = 0; left < data.getWidth(); left += TILE_SIZE) {
                Rect cell = new Rect(left, top, Math.min(left + TILE_SIZE, data.getWidth()), Math.min(top + TILE_SIZE, data.getHeight()));
                if (Rect.intersects(cell, frame) && !done.contains(cell)) {
                    cells.add(cell);
                }
            }
        }
        return cells;
    }

    private void renderCells(Page page, Matrix matrix, List<Rect> cells, int current, RenderStatus status) {
        List<Tile> rendered = new ArrayList<>();
        for (Rect cell : cells) {
            // A new render, reset() or setShouldRender(false) ends this pass at the next cell.
            if (!shouldRender || current != generation) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(cell.width(), cell.height(), Bitmap.Config.ARGB_8888);
            // The draw device's origin is the cell's corner, so the bitmap gets just that square
            // of the scaled page.
            page.run(new AndroidDrawDevice(bitmap, cell.left, cell.top), matrix);
            rendered.add(new Tile(cell, null, bitmap));
        }
        Poster.post(() -> {
            // Checked again on the main thread, since a reset or new render may come between
            // posting and running; the bitmaps of a dropped pass are recycled here.
            if (!shouldRender || current != generation) {
                for (Tile tile : rendered) {
                    tile.bitmap.recycle();
                }
                return;
            }
            for (Tile tile : rendered) {
                ImageView view = new ImageView(pageView.getContext());
                view.setImageBitmap(tile.bitmap);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                // above the page's image, below highlights and interactive areas
                pageView.addView(view, Math.min(1, pageView.getChildCount()));
                view.layout(tile.rect.left, tile.rect.top, tile.rect.right, tile.rect.bottom);
                // Kept with its view, so reset() can remove the view and recycle the bitmap.
                tiles.add(new Tile(tile.rect, view, tile.bitmap));
            }
            // Told even when the pass had no cells, so the page view gets both statuses unless the
            // render was dropped.
            pageView.onPatchesRendered(status);
        });
    }

    /**
     * Lays the tiles out over the page; when the page view has another size than the tiles
     * were rendered for, they are dropped.
     *
     * @param data null while the page moves
     */
    public void layoutGrid(PageData data) {
        // With null data (the page is moving), the tiles are kept and only laid out again.
        if (data != null && (data.getWidth() != tilesWidth || data.getHeight() != tilesHeight)) {
            reset();
            return;
        }
        for (Tile tile : tiles) {
            tile.view.layout(tile.rect.left, tile.rect.top, tile.rect.right, tile.rect.bottom);
        }
    }

    public void show() {
        for (Tile tile : tiles) {
            tile.view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        for (Tile tile : tiles) {
            tile.view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Drops all tiles and any render under way.
     */
    public void reset() {
        // Bumped first, so a render under way drops its result instead of adding tiles after the
        // reset.
        generation++;
        for (Tile tile : tiles) {
            pageView.removeView(tile.view);
            // The drawable is cleared before the recycle, so the view never draws a recycled
            // bitmap.
            tile.view.setImageDrawable(null);
            tile.bitmap.recycle();
        }
        tiles.clear();
        // A zero size makes the next render reset and start afresh, whatever its size.
        tilesWidth = 0;
        tilesHeight = 0;
    }

    /**
     * false stops the render under way; the next render starts again.
     */
    public void setShouldRender(boolean shouldRender) {
        // Every render() sets this back to true.
        this.shouldRender = shouldRender;
    }
}
