package de.pelsavia.framework.module.brochure;

import android.graphics.Bitmap;

/**
 * A brochure (an issue of its own, related to a newspaper issue) as the brochure list shows it.
 */
public class Brochure {

    /**
     * Kept as text. BrochureDownloader parses it as an int id.
     */
    private final String issueId;
    private final String edition;
    private final String date;
    /**
     * Text as the back end sends it. BrochureDownloader leaves it empty.
     */
    private final String dataSize;
    /**
     * The first page's preview, held in memory for as long as the brochure is.
     */
    private final Bitmap preview;

    public Brochure(String issueId, String edition, String date, String dataSize, Bitmap preview) {
        this.issueId = issueId;
        this.edition = edition;
        this.date = date;
        this.dataSize = dataSize;
        this.preview = preview;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getEdition() {
        return edition;
    }

    public String getDate() {
        return date;
    }

    /**
     * @return the size of its PDFs in MB
     */
    public String getDataSize() {
        return dataSize;
    }

    public Bitmap getPreview() {
        return preview;
    }
}
