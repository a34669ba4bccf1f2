/*
 * Shows a horizontal strip of page thumbnails for the e-paper reader and opens or closes it from a
 * toggle button whose arrow, label and position change with its state. initLayout has to run
 * first, because it looks up the scroll view, gallery, background layer and toggle button that
 * show, hide, addView and childCount use without null checks. initThumbs reads the sorted
 * thumbnail files and inflates one gallery item per page, numbered from 1. open highlights the
 * reader's current page and scrolls it to the centre, and tapping a thumbnail jumps to that page
 * and closes the strip. Decoded bitmaps are kept in a list so they can be recycled when the
 * gallery is rebuilt, cleared or finished.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Stream;

import de.pelsavia.framework.module.ereader.data.EpaperDirFactory;
import de.pelsavia.framework.module.ereader.nativeApi.PageDescriptor;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.BitmapUtils;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.device.Density;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Slider extends BasicClass {

    /**
     * Held weakly. getEreader returns null once the reader has been collected or finish has
     * cleared the reference, so most calls into the reader are guarded.
     */
    private final WeakReference<Ereader> ereader;
    /**
     * Read by the toggle button's click listener to decide between open and hideSlider.
     */
    private boolean isShown = false;
    private TextViews textViews = null;
    private RelativeLayout toggleButton = null;
    private Drawable drawableBackgroundActive = null;
    private int colorBackgroundInactive = 0;


    /**
     * Turned false by the first setHighlighting call after it fills the TextViews map, so the map
     * is built only once.
     */
    private boolean initialLoad = true;
    private Random random = new Random();
    private UiHelperClass uiHelperClass = new UiHelperClass();

    /**
     * Each decoded thumbnail bitmap, in gallery order, kept so clearThumbnails can recycle it.
     * finish sets the list to null.
     */
    private List<Bitmap> thumbnails = new ArrayList<>();
    private HorizontalScrollView scrollView = null;
    /**
     * Set once show has measured a gallery height above zero. Until then, every show resizes the
     * background layer again.
     */
    private boolean sliderHeightIsCalculated = false;
    private LinearLayout sliderBackgroundLayer = null;
    private LinearLayout sliderGallery = null;
    /**
     * Set only after initThumbs has filled the gallery. open and the toggle click call initThumbs
     * while it is still false, so a failed load is retried.
     */
    private boolean isInitialized = false;

    public Slider(Ereader e) {
        ereader = new WeakReference<>(e);
    }

    /**
     * Loads the thumbnails if needed, marks the reader's current page, moves the toggle button
     * into its open state above the scroller and makes the strip visible. Any exception is logged
     * and not rethrown.
     */
    void open() {
        try {
            getLogger().debug("showSlider");
            // Opened from the side menu, the thumbnails may not be loaded yet.
            if (!isInitialized) {
                initThumbs();
            }
            this.isShown = true;
            if (getEreader() != null) {
                setHighlighting(getEreader().getCurrentPage());
            }
            initToggleButton(true);
            show();
        } catch (Exception e) {
            getLogger().error(e);
            getLogger().error("Konnte den Slider nicht öffnen, lag es am creator-Objekt? creator -> " + this);
        }
    }

    /**
     * Marks the strip closed, puts the toggle button back at the bottom with its open label, hides
     * the views and lets the reader show its browse buttons again.
     */
    void hideSlider() {
        try {
            getLogger().debug("hideSlider");
            this.isShown = false;
            doClosingOperations();
            showBrowseButtons();
        } catch (Exception e) {
            getLogger().error(e);
            getLogger().error("Konnte den Slider nicht schließen, lag es am creator-Objekt? creator -> " + this);
        }
    }

    public boolean isShown() {
        return this.isShown;
    }

    public Ereader getEreader() {
        return ereader.get();
    }

    /**
     * Funktion, die die Thumbnails ermittelt und durchnummeriert in den Slider setzt.
     */
    public void initThumbs() {
        // getSliderContent returns null on every failure (no reader, empty directory path, listing
        // error). In that case a long toast is shown if the reader still exists, and isInitialized
        // stays false.
        File[] elements = this.getSliderContent();
        if (elements == null) {
            if (getEreader() != null) {
                SystemInterface.showToast(this.getEreader().getContext(), "Fehler bei Erstellung des Klaviers", Toast.LENGTH_LONG);
            }
            return;
        }

        this.addThumbsToLayout(elements);
        isInitialized = true;
    }

    /**
     * If the reader is gone, this returns before any view is looked up, and the later view calls
     * would then fail.
     */
    public void initLayout() {
        if (getEreader() == null) {
            return;
        }

        scrollView = getEreader().findViewById(R.id.scroller);
        sliderGallery = getEreader().findViewById(R.id.slider_gallery);
        sliderBackgroundLayer = getEreader().findViewById(R.id.slider_background_layer);
        textViews = new TextViews();
        toggleButton = getEreader().findViewById(R.id.closeButton);
        drawableBackgroundActive = getEreader().getContext().getDrawable(R.drawable.slider_background_active);
        colorBackgroundInactive = uiHelperClass.getColor(getEreader().getContext(), R.color.slider_background);
        setOnClickListenerForToggleButton();
        // The starting state is closed: the button sits at the bottom with the up arrow and the
        // open label.
        initToggleButton(false);

    }

    private void setOnClickListenerForToggleButton() {

        // A tap first makes sure the thumbnails exist, then opens or closes depending on isShown.
        // Closing also re-enables the reader's interactive layer.
        this.toggleButton.setOnClickListener(v -> {
            try {
                if (!isInitialized) {
                    initThumbs();
                }
                if (!this.isShown()) {
                    open();
                } else {
                    hideSlider();
                    showBrowseButtons();
                    if (getEreader() != null) {
                        getEreader().enableInteractiveLayer();
                    }
                }
            } catch (Exception e) {
                getLogger().error(e);
            }

        });
    }

    /**
     * The argument is true when the strip is being opened. false aligns the button to the parent's
     * bottom; true places it above the scroller so it sits on top of the open strip. Both states
     * are right-aligned with a right margin taken from resources, and the button is set to GONE
     * while its content and params change, then made visible again.
     */
    private void initToggleButton(boolean currentStatusOfSlider) {
        if (this.toggleButton == null && getEreader() != null) {
            this.toggleButton = getEreader().findViewById(R.id.closeButton);
        }
        if (this.toggleButton != null) {
            this.toggleButton.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int color = 0;
        if (!currentStatusOfSlider) {
            rLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            rLP.addRule(RelativeLayout.ABOVE, R.id.scroller);
        }
        this.setImageViewSrc(currentStatusOfSlider);
        this.setTextContent(currentStatusOfSlider);
        rLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rLP.setMargins(0,
                0,
                (int) this.toggleButton.getContext().getResources().getDimension(R.dimen.slider_closeButton_marginRight), 0);
        color = uiHelperClass.getColor(this.toggleButton.getContext(), R.color.slider_closebutton_background);
        this.toggleButton.setBackgroundColor(color);
        this.toggleButton.setClickable(true);
        this.toggleButton.setLayoutParams(rLP);
        this.toggleButton.setVisibility(View.VISIBLE);

    }


    /**
     * Hole den Inhalt für den Slider vom FileSystem.
     */
    private File[] getSliderContent() {
        // Resolves the thumbnail directory for the reader's epaper id and returns its files sorted
        // by FileSystemHelper. The sort order matters, because addThumbsToLayout treats index i as
        // page i + 1.
        final String myPathToThumbs;
        final File[] sortedFiles;
        try {
            myPathToThumbs = getEreader() != null ? new EpaperDirFactory(this.getEreader().getContext()).getEpaperThumbnailDir(getEreader().getEpaperId()) : null;
            if (myPathToThumbs != null && !myPathToThumbs.isEmpty()) {
                sortedFiles = new FileSystemHelper().getSortedThumbFileList(myPathToThumbs);
                if (sortedFiles == null) {
                    getLogger().error("Fehler Klaviererstellung - sortedFiles");
                    return null;
                }
            } else {
                getLogger().error("Fehler Klaviererstellung - myPathToThumbs");
                return null;
            }
        } catch (Exception e) {
            getLogger().error("Fehler Klaviererstellung - ePaperPreparation.");
            return null;
        }
        return sortedFiles;
    }

    /**
     * Laden der Seitenansichten in einer Schleife, setzen im Linearlayout der Thumbnails
     */
    private void addThumbsToLayout(File[] sortedFiles) {
        // When the gallery already has children, they are removed and their bitmaps recycled
        // first, so a second call rebuilds the items instead of appending duplicates.
        if (this.childCount() > 0) // falls schon vorhanden
        {
            this.recycleChildren();
            this.clearThumbnails();
        }

        // Page numbers start at 1: the file at index 0 becomes page 1, and the file at index 4
        // becomes page 5.
        for (int i = 0, length = sortedFiles.length; i < length; i++) {
            View view = integrateThumbnail(sortedFiles[i].getAbsolutePath(), i + 1);

            if (view == null) {
                getLogger().error("Fehler Klaviererstellung - ein Layout konnte nicht geadded werden.");
            } else {
                addView(view);
            }
        }
    }

    /**
     * Recycles each bitmap that is non-null and not already recycled, then empties the list.
     */
    private void clearThumbnails() {
        Stream.of(thumbnails)
                .forEach(bitmap -> {
                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();
                });
        thumbnails.clear();
    }

    /**
     * Achtung, an dieser Stelle werden die Bilder im LinearLayout Slider slider_gallery
     * gesetzt! Steht also dort auch die Nummer der Seite.
     */
    private View integrateThumbnail(final String currentPathToThumb,
                                    final int currentPage) {

        // Builds one gallery item for a 1-based page: thumbnail image with border, ressort title,
        // printed page number and a click handler that jumps to the page.
        if (currentPathToThumb == null || currentPathToThumb.isEmpty() || getEreader() == null) {
            getLogger().error("Fehler Klaviererstellung - kein Pfad zum Thumbnail vorhanden, oder Ereader null");
            return null;
        }

        final Context context = getEreader().getContext();
        final PageDescriptor pageDescriptor = getEreader().getDescriptorMap().get(currentPage);
        final boolean isPanorama = pageDescriptor != null && pageDescriptor.isPanorama();
        // The printed number comes from the epaper data's mapping for this slider page, so it can
        // differ from currentPage.
        final int pageNumberInEpaper = getEreader().getCreator().getEpaper().getEpaperData().getEpaperPage(currentPage);
        final Bitmap bitmap = new BitmapUtils().getBitmapFromDisk(currentPathToThumb);
        this.thumbnails.add(bitmap);

        final LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        LinearLayout v = (LinearLayout) mLayoutInflater.inflate(R.layout.epaper_slider_item, null);

        final TextView tv_title = v.findViewById(R.id.title);
        // setRessortString blanks the title when it matches the previous call's title, so items
        // must be built in page order for the labels to come out right.
        final String currentStringForRessort = getEreader().getCreator().getEpaper().getEpaperData().getRessortTitle().get(currentPage);
        textViews.setRessortString(currentStringForRessort, tv_title);

        final ImageView imageView = v.findViewById(R.id.thumbnail);
        imageView.setImageBitmap(bitmap);
        imageView.setBackgroundResource(R.drawable.epaper_slider_border_thumb);
        setOnClickListener(imageView, currentPage);

        final TextView textView_PageNumber = v.findViewById(R.id.pageNumber);
        textView_PageNumber.setText(String.format("%s", pageNumberInEpaper));

        if (isPanorama) {
            final TextView textView_PanoramapageNumber = v.findViewById(R.id.pageNumberPanorama);
            // A panorama item shows two printed pages: if the mapped page is 6, the labels read
            // "6" and "7".
            textView_PanoramapageNumber.setText(String.format("%s", pageNumberInEpaper + 1));
        }

        return v;
    }

    /**
     * Shows the close label when the strip is open and the open label when it is closed.
     */
    private void setTextContent(boolean currentStatusOfSlider) {
        TextView textView = this.toggleButton.findViewById(R.id.closeButton_text);
        textView.setText("");
        if (!currentStatusOfSlider) {
            textView.setText(R.string.epaper_slider_closeButton_open);
        } else {
            textView.setText(R.string.epaper_slider_closeButton_close);
        }
    }

    /**
     * Shows the down arrow when the strip is open and the up arrow when it is closed.
     */
    private void setImageViewSrc(boolean currentStatusOfSlider) {

        ImageView imageView = this.toggleButton.findViewById(R.id.closeButton_image);
        if (!currentStatusOfSlider) {
            imageView.setImageResource(R.drawable.ic_slider_arrow_up);
        } else {
            imageView.setImageResource(R.drawable.ic_slider_arrow_down);
        }
    }

    /**
     * Changes only the button and view visibility; isShown is left as it is.
     */
    void doClosingOperations() {
        initToggleButton(false);
        hide();
    }

    /**
     * Clear and free the Slider.
     */
    void clear() {
        // Recycles the bitmaps, removes every gallery view and drops the gallery reference.
        // Afterwards childCount, addView and getChildOfGallery throw until initLayout runs again.
        try {
            clearThumbnails();
            recycleChildren();

            sliderGallery = null;


        } catch (Exception e) {
            getLogger().error(e);
        }
    }

    /**
     * Hintergrundfarben der Thumbnails setzen, das aktuelle wird hervorgehoben.
     */
    private void setBackgroundColor(LinearLayout currentWrapper, int totalAmountOfThumbnails) {
        // Compares each child by identity with the selected wrapper. The selected item's content
        // container gets the active drawable and active text colours; every other item gets no
        // background and inactive colours. A null wrapper matches nothing, so all items appear
        // inactive.
        final Context context = ereader.get().getContext();

        for (int currentThumbnail = 0; currentThumbnail < totalAmountOfThumbnails; currentThumbnail++) {
            LinearLayout wrapperAroundThumb = this.getChildOfGallery(currentThumbnail); // holt das Kind an dieser Position
            final boolean isItSelectedThumbnail = (wrapperAroundThumb == currentWrapper);

            final ViewGroup rootViewContainerThumb = wrapperAroundThumb.findViewById(R.id.content);
            final TextView ressortName = rootViewContainerThumb.findViewById(R.id.title);
            final TextView pagenumber = rootViewContainerThumb.findViewById(R.id.pageNumber);
            final TextView pagenumberPanorama = rootViewContainerThumb.findViewById(R.id.pageNumberPanorama);

            // den Hintergrund des Bildes transparent setzen
            View thumb = wrapperAroundThumb.findViewById(R.id.thumbnail);
            int normalValue = 0;
            // Alpha 0 makes the thumbnail's border background fully transparent.
            thumb.getBackground().setAlpha(normalValue);

            if (isItSelectedThumbnail) {
                rootViewContainerThumb.setBackground(rootViewContainerThumb.getResources().getDrawable(R.drawable.slider_background_active));
                ressortName.setTextColor(context.getResources().getColor(R.color.slider_textfarbe_aktiv));
                pagenumber.setTextColor(context.getResources().getColor(R.color.slider_textfarbe_aktiv));
                pagenumberPanorama.setTextColor(context.getResources().getColor(R.color.slider_textfarbe_aktiv));
            } else {
                rootViewContainerThumb.setBackground(null);
                // Farbe der Schrift:
                ressortName.setTextColor(context.getResources().getColor(R.color.slider_textfarbe_inaktiv));
                pagenumber.setTextColor(context.getResources().getColor(R.color.slider_textfarbe_inaktiv));
                pagenumberPanorama.setTextColor(context.getResources().getColor(R.color.slider_textfarbe_inaktiv));
            }
            // 40 of 255 leaves the wrapper's background about 16 % opaque, the same for selected
            // and unselected items.
            int alpha = 40;// 0..255
            wrapperAroundThumb.getBackground().setAlpha(alpha);
        }
    }

    /**
     * Takes a 1-based page and turns it into a 0-based child index: page 3 selects child 2. If the
     * index is out of range, getChildAt returns null, the scroll is skipped and no item is marked.
     * Errors are logged.
     */
    private void setHighlighting(int currentPage) {
        try {
            //Content des Slider holen:
            final int totalAmountOfThumbnails = this.childCount();

            if (initialLoad) {
                textViews.fillMapOfTextViews(totalAmountOfThumbnails, this);
                initialLoad = false;
            }

            textViews.setAllTextviewsToInactive();
            textViews.setCertainTextviewsToActive(currentPage);

            LinearLayout currentWrapper = this.getChildOfGallery(currentPage - 1); // hole das Thumbnail des Wrappers für die entsprechende Seite

            this.adjustScroller(currentWrapper);
            this.setBackgroundColor(currentWrapper, totalAmountOfThumbnails);
        } catch (Exception e) {
            getLogger().error(e);
        }
    }

    /**
     * A tap goes to this item's page and then closes the strip.
     */
    private void setOnClickListener(ImageView imageView, final int currentPage) {
        if (imageView == null) {
            getLogger().error("Konnte für Thumbnail " + currentPage + " nicht setzen");
        } else {
            imageView.setOnClickListener(v -> {
                if (getEreader() != null) {
                    getEreader().goToPage(currentPage);
                }
                hideSlider();
                showBrowseButtons();

            });
        }
    }

    void showBrowseButtons() {
        if (getEreader() != null) {
            getEreader().showBrowseButtons();
        }
    }


    /**
     * Runs 100 ms later, after posting, so getLeft and getWidth reflect a finished layout. Scroll
     * x = left − half viewport + half item: with a 1000 px viewport and an item at left 2400 and
     * width 200, 2400 − 500 + 100 = 2000, which puts the item's centre (2500) in the middle of the
     * visible range 2000–3000.
     */
    protected void adjustScroller(LinearLayout currentWrapper) {
        scrollView.postDelayed(() -> {
            // adjust scroller
            int screenWidthHalf = scrollView.getWidth() / 2;
            if (currentWrapper != null) {
                scrollView.scrollTo(currentWrapper.getLeft() - screenWidthHalf + (currentWrapper.getWidth() / 2), 0);
            }
        }, 100);
    }

    /**
     * Shows the scroller at once. While the height is not yet known, it waits 50 ms and then sets
     * the background layer to the gallery height plus 1 dp, aligns it to the bottom, and applies
     * the divider drawable at 0.8 alpha.
     */
    protected void show() {
        scrollView.setVisibility(View.VISIBLE);
        if (!sliderHeightIsCalculated) {
            sliderBackgroundLayer.postDelayed(() -> {
                final Density density = Density.getInstance();
                final int oneDp = density.getPixelAsIntBasedOnDensity(1d);

                if (sliderGallery != null) {
                    int heightSlider = sliderGallery.getHeight() + oneDp;
                    RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            heightSlider);

                    // die slider_background_layer muss etwas höher sein als der Slider (= wrapper)
                    rLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    this.sliderBackgroundLayer.setLayoutParams(rLP);
                }
                this.sliderBackgroundLayer.setBackgroundResource(R.drawable.epaper_slider_divider);
                this.sliderBackgroundLayer.setAlpha(.8f);
                // A height of 0 means layout has not happened yet, so the flag stays false and the
                // next show measures again.
                if (sliderGallery.getHeight() > 0) {
                    sliderHeightIsCalculated = true;
                }
            }, 50);
        }
        sliderBackgroundLayer.setVisibility(View.VISIBLE);
    }

    protected void hide() {
        scrollView.setVisibility(View.GONE);
        sliderBackgroundLayer.setVisibility(View.GONE);
    }

    protected void addView(View v) {
        sliderGallery.addView(v);
    }

    /**
     * Also visits the index equal to getChildCount(). getChildAt returns null there and instanceof
     * is false, so that pass does nothing.
     */
    void recycleChildren() {
        if (sliderGallery != null) {
            for (int i = 0; i <= sliderGallery.getChildCount(); i++) {
                if (sliderGallery.getChildAt(i) instanceof RelativeLayout) {
                    (((RelativeLayout) sliderGallery.getChildAt(i))).removeAllViews();
                }
            }
            sliderGallery.removeAllViews();
        }
    }

    /**
     * Throws if called before initLayout or after clear, because the gallery reference is null
     * then.
     */
    int childCount() {
        return sliderGallery.getChildCount();
    }

    /**
     * Gallery items are inflated with a LinearLayout root. getChildAt returns null for an index
     * out of range.
     */
    protected LinearLayout getChildOfGallery(int position) {
        return (LinearLayout) sliderGallery.getChildAt(position);
    }

    /**
     * clear runs first so the bitmaps are recycled while the list still exists. After this,
     * getEreader returns null and the TextViews map is empty.
     */
    public void finish() {
        clear();

        ereader.clear();

        if (textViews != null) {
            textViews.clear();
        }

        thumbnails = null;
    }
}
