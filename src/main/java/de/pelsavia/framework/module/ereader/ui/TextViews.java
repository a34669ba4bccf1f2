/*
 * Keeps, for each slider position, the list of TextViews found directly inside that thumbnail's
 * wrapper, along with active and inactive label colours read from FcmsProperties, so the slider
 * can colour one page's labels as active and the rest as inactive. fillMapOfTextViews has to run
 * before the two colouring methods, because they work only on what the map holds. It also shortens
 * ressort names to two lines of about 16 characters and blanks a name that repeats the previous
 * one, and it builds RelativeLayout parameters for the ressort and page-number labels.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.BuildInfo;
import de.pelsavia.framework.utility.StringUtilities;
import de.pelsavia.framework.utility.device.Density;
import de.pelsavia.webapp.ka.news.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextViews extends BasicClass {
    private int colorTextviewInactive = 0;
    private int colorTextviewActive = 0;
    /**
     * The name passed to the previous setRessortString call, used to blank repeats. clear leaves
     * it unchanged.
     */
    private String lastRessortName = "";
    /**
     * Keys are 0-based slider positions. A missing key means that position's wrapper was null when
     * the map was filled.
     */
    private final Map<Integer, ArrayList<TextView>> textViewsInSlider;

    public TextViews() {
        textViewsInSlider = new HashMap<>();
        // Color.parseColor throws if either property is not a colour string it accepts, so
        // construction fails in that case.
        colorTextviewActive = Color.parseColor(FcmsProperties.getInstance().getString("ereader.slider.ressortLabelColorActive"));
        colorTextviewInactive = Color.parseColor(FcmsProperties.getInstance().getString("ereader.slider.ressortLabelColor"));
    }

    protected void setAllTextviewsToInactive() {
        // Visits every stored position. A position skipped in fillMapOfTextViews is simply absent
        // from the map.
        for (ArrayList<TextView> textViews : textViewsInSlider.values()) {
            for (TextView textview : textViews) {
                // set all textviews to inactive
                textview.setTextColor(colorTextviewInactive);
            }
        }
    }

    protected void setCertainTextviewsToActive(int currentPage) {
        // Pages are 1-based and keys 0-based: page 4 reads key 3. A page with no entry changes
        // nothing.
        ArrayList<TextView> listToActivate = textViewsInSlider.get(currentPage - 1);
        if (listToActivate != null) {
            for (TextView textview : listToActivate) {
                textview.setTextColor(colorTextviewActive);
            }
        }
    }

    /**
     * Store the TextViews of every Slider position to the map.
     *
     * @param sliderPosition position in the slider
     */
    protected void putEntryToMap(int sliderPosition, ArrayList<TextView> textViews) {
        textViewsInSlider.put(sliderPosition, textViews);
    }

    /**
     * Farbe der Schrift ziehen, da diese später gesetzt wird
     */
    protected void configureTextViews(TextView pagenumber, TextView pagenumberPanorama, TextView ressortName, final int currentPage, boolean isPanorama) {
        // Changes colours only when all three views exist; otherwise it only logs. For a panorama
        // at page 9, the left label shows "8" and the right label shows "9". A single page shows
        // "9" in the main label only.
        if (pagenumber != null && pagenumberPanorama != null && ressortName != null) {
            if (isPanorama) {
                String sPagenumberLeft = String.valueOf(currentPage - 1);
                pagenumber.setText(sPagenumberLeft);
                pagenumber.setTextColor(colorTextviewInactive);

                String sPagenumberRight = String.valueOf(currentPage);
                pagenumberPanorama.setText(sPagenumberRight);
                pagenumberPanorama.setTextColor(colorTextviewInactive);
            } else {
                String sPagenumber = String.valueOf(currentPage);
                pagenumber.setText(sPagenumber);
                pagenumber.setTextColor(colorTextviewInactive);
            }
            ressortName.setTextColor(colorTextviewInactive);
        } else {
            getLogger().error("konnte die Farbe der Textviews nicht einstellen");
        }

    }

    /**
     * Fill the {@code Map<Integer, ArrayList<TextView>> textViewsInSlider}.
     *
     * @param totalAmountOfThumbsInSlider amount of thumbnails in thumbnailSlider.
     */
    protected void fillMapOfTextViews(int totalAmountOfThumbsInSlider, Slider slider) {
        // Collects only the direct TextView children of each wrapper; nested labels are not
        // included. The inner loop also reaches index getChildCount(), where getChildAt returns
        // null and is skipped by instanceof.
        for (int sliderPosition = 0; sliderPosition < totalAmountOfThumbsInSlider; sliderPosition++) {
            LinearLayout wrapper = slider.getChildOfGallery(sliderPosition);
            if (wrapper == null) {
                getLogger().error("der Wrapper für das Thumbnail " + sliderPosition + " war null");
            } else {
                // Liste der TextViews pro Thumbnail/Slider Position
                ArrayList<TextView> textviews = new ArrayList<>();
                for (int j = 0; j <= wrapper.getChildCount(); j++) {
                    if (wrapper.getChildAt(j) instanceof TextView) {
                        textviews.add((TextView) wrapper.getChildAt(j));
                    }
                }
                // Liste der TextViews (eine pro Position in Slider) in Map hinterlegen
                putEntryToMap(sliderPosition, textviews);
            }
        }
    }

    /**
     * Funktion zum Fixen der Ressortnamen, damit die richtige Touch-Area und die Nameskürzung
     *
     * @param ressortName textview-data
     * @param ressortView view to draw on
     */
    protected void setRessortString(String ressortName, TextView ressortView) {
        // Three cases: the first call and a changed name are split by StringUtilities into at most
        // 2 lines of 16 characters with "..." as the ellipsis, and a name equal to the previous
        // call's is blanked. For the sequence "Sport", "Sport", "Kultur", the views show Sport,
        // nothing, Kultur.
        try {
            String ressortString = "";
            final int expectedTextViewWidthInChars = 16;
            final int expectedTextViewHeightInLines = 2;
            final String ellipsize = "...";
            StringUtilities stringUtilities = new StringUtilities();
            List<String> twoPieces = null;
            if ("".equals(lastRessortName)) {
                lastRessortName = ressortName;
                twoPieces = stringUtilities.cutStringIntoTwoPiecesStartingFromCertainLength(ressortName,
                        expectedTextViewWidthInChars,
                        expectedTextViewHeightInLines,
                        ellipsize);

            } else if (ressortName.equals(lastRessortName)) {
                // ressort-name nicht doppelt anzeigen lassen.
                ressortView.setText("");
            } else {
                // neues Ressort, entsprechenden Namen einfügen.
                lastRessortName = ressortName;
                twoPieces = stringUtilities.cutStringIntoTwoPiecesStartingFromCertainLength(ressortName,
                        expectedTextViewWidthInChars,
                        expectedTextViewHeightInLines,
                        ellipsize);
            }
            // Only the repeated-name case leaves twoPieces null; its view has already been
            // blanked.
            if (twoPieces == null) {
                return;
            }

            // Several pieces are joined with line breaks; a single piece is used as it is.
            if (twoPieces.size() > 1) {
                for (String textPiece : twoPieces) {
                    if (ressortString.isEmpty()) {
                        ressortString = textPiece;
                    } else {
                        ressortString = ressortString + "\n" + textPiece;
                    }
                }
            } else {
                ressortString = twoPieces.get(0);
            }
            ressortView.setText(ressortString);
        } catch (Exception e) {
            getLogger().error(e);
        }
    }

    /**
     * On Android API level 19 or lower, the label is also placed above the view with idForLayout
     * and aligned to its left edge. It always gets an 80 dp bottom margin, converted to pixels,
     * and a minimum height from resources. It becomes INVISIBLE, still taking its space, when the
     * ressortLabel property is false.
     */
    protected RelativeLayout.LayoutParams getLPForRessortName(TextView ressortName, boolean isPanorama, int idForLayout) {
        RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (new BuildInfo().getAndroidVersion() <= 19) {
            rLP.addRule(RelativeLayout.ABOVE, idForLayout); // oberhalb vom ressortview
            rLP.addRule(RelativeLayout.ALIGN_LEFT, idForLayout); // links vom ressortview
        }

        if (isPanorama) {
            rLP.setMargins(((int) ressortName.getContext().getResources().getDimension(R.dimen.paddingLayout)) + 0, 0, 0, 0);
        }

        rLP.setMargins(0, 0, 0, Density.getInstance().getPixelAsIntBasedOnDensity(80));
        ressortName.setMinHeight((int) ressortName.getContext().getResources().getDimension(R.dimen.minHeightTextViewInSlider));

        if (!FcmsProperties.getInstance().getBool("ereader.slider.ressortLabel")) {
            ressortName.setVisibility(View.INVISIBLE);
        }
        return rLP;
    }

    /**
     * Places the panorama number below the view with idForLayout, aligned to its right edge.
     */
    protected RelativeLayout.LayoutParams getLPForPanoramaPageNumber(int idForLayout) {
        RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rLP.addRule(RelativeLayout.BELOW, idForLayout); // unterhalb vom bild
        rLP.addRule(RelativeLayout.ALIGN_RIGHT, idForLayout); // rechts vom bild
        return rLP;
    }

    /**
     * Places the page number below the view with idForLayout, aligned to its left edge.
     */
    protected RelativeLayout.LayoutParams getLPForPageNumber(int idForLayout) {
        RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rLP.addRule(RelativeLayout.BELOW, idForLayout); // unterhalb vom bild
        rLP.addRule(RelativeLayout.ALIGN_LEFT, idForLayout); // links vom bild
        return rLP;
    }

    /**
     * Empties only the map; the colours and the last ressort name stay as they are.
     */
    public void clear() {
        textViewsInSlider.clear();
    }

}
