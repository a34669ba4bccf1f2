/*
 * Sets up the left and right page-turn arrows of an Ereader. The constructor looks up both flip
 * areas, sizes them, tints them and wires them to next-page and previous-page. Arrow visibility is
 * recomputed from the reader's first-page and final-page state whenever show or
 * setArrowVisibilities runs. hide() removes both arrows until the next show.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.device.Device;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import java.lang.ref.WeakReference;

public class EreaderButtonController extends BasicClass {

    /**
     * Held weakly so the controller does not keep the reader alive; every use re-reads it through
     * get().
     */
    private WeakReference<Ereader> ereader;

    private ViewGroup rightFlipArea = null;
    private ViewGroup leftFlipArea = null;

    protected EreaderButtonController(Ereader ereader) {
        // controller dem jeweiligen Pager zuweisen
        this.ereader = new WeakReference<Ereader>(ereader);
        init();
    }

    private void init() {
        if (ereader == null) {
            getLogger().panic("Fehler beim Initialsieren der Blätterbuttons: controller -> " + ereader);
            return;
        }

        // Both areas must exist in the reader's layout; the later steps log and skip work when
        // either is missing.
        rightFlipArea = ereader.get().findViewById(R.id.rightFlipArea);
        leftFlipArea = ereader.get().findViewById(R.id.leftFlipArea);
        setDimensions();
        setBackgroundImage();
        setClickListener();
    }

    void setArrowVisibilities() {
        if (ereader.get() != null) {
            UiHelperClass uhc = new UiHelperClass();
            // The left arrow is hidden only on the first page.
            uhc.setVisible(!ereader.get().isFirstPage(), leftFlipArea);
            // The right arrow stays visible on the final page only when the reader allows going
            // right from there.
            uhc.setVisible(ereader.get().canGoRightOnFinalPage() || !ereader.get().isFinalPage(), rightFlipArea);
        }
    }

    private void setBackgroundImage() {
        if (leftFlipArea != null && rightFlipArea != null) {
            ImageView leftArrow = leftFlipArea.findViewById(R.id.leftFlipArea_image);
            ImageView rightArrow = rightFlipArea.findViewById(R.id.rightFlipArea_image);

            // Phones swap in the mobile arrow drawables; other devices keep the images set in the
            // layout.
            if (Device.getInstance().isPhone()) {
                leftArrow.setImageResource(R.drawable.ic_arrow_left_mobile);
                rightArrow.setImageResource(R.drawable.ic_arrow_right_mobile);
            }

            // The tint is read as a string from the colour resource and parsed, then multiplied
            // onto the arrow image.
            leftArrow.setColorFilter(Color.parseColor(leftArrow.getResources().getString(R.color.epaper_default_arrow_color)),
                    PorterDuff.Mode.MULTIPLY);
            rightArrow.setColorFilter(Color.parseColor(rightArrow.getResources().getString(R.color.epaper_default_arrow_color)),
                    PorterDuff.Mode.MULTIPLY);
            return;
        }
        getLogger().error("Konnte den Hintergrund der Blätterbuttons nicht setzen.");
    }

    private void setClickListener() {
        if (leftFlipArea == null || rightFlipArea == null) {
            getLogger().panic("Kann Listener nicht setzen, da leftFlipArea -> " + leftFlipArea + ", rightFlipArea -> " + rightFlipArea);
        } else {
            if (ereader.get() != null) {
                // The reader is fetched again at click time, so the listener uses whatever the
                // weak reference holds when tapped.
                rightFlipArea.setOnClickListener(view -> ereader.get().goToNextPage());
                leftFlipArea.setOnClickListener(view -> ereader.get().goToPreviousPage());
            }
        }
    }

    /**
     * Setzt die richtigen Breiten/Höhen für die Pfeile (zB auf Smartphones andere
     * Maße als auf Tablets.
     */
    private void setDimensions() {
        setDimensions(leftFlipArea);
        setDimensions(rightFlipArea);
    }

    /**
     * Setzt Breite und Höhe der übergebenen Blätterfläche.
     *
     * @param view Blätterfläche
     */
    private void setDimensions(ViewGroup view) {
        if (view == null) {
            return;
        }
        try {
            Context context = view.getContext();

            // Both areas get the smartphone width and height from dimension resources, truncated
            // to whole pixels.
            int width = (int) context.getResources().getDimension(R.dimen.width_flipArea_smartphones);
            int height = (int) context.getResources().getDimension(R.dimen.height_flipArea_smartphones);
            new UiHelperClass().setWidthAndHeight(view, width, height);
        } catch (Exception ex) {
            // On failure the size from the layout stays in place.
            getLogger().panic("Fehler beim Setzen der richtigen Größen, es werden Tabletgrößen verwendet: " + ex);
        }
    }

    /**
     * Uses GONE, so the arrows also give up their layout space; show() recomputes them instead of
     * restoring both.
     */
    protected void hide() {
        rightFlipArea.setVisibility(View.GONE);
        leftFlipArea.setVisibility(View.GONE);
    }

    public void show() {
        setArrowVisibilities();
    }
}
