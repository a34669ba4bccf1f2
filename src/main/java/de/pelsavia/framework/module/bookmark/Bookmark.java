package de.pelsavia.framework.module.bookmark;

import android.view.ViewGroup;

/**
 * A bookmark: a page of an ePaper issue with the user's description, as stored in the table
 * bookmark_entries (BookmarkDbContract), and the row view the list (BookmarkAdapter) made for it.
 */
public class Bookmark {

    /** Local row id (ep_bo_id), 0 until the row is written. */
    private long id = 0;
    private String epaperId;
    private String epaperPage;
    /** Unix time as text (BookmarkTime). */
    private String created;
    private String description;
    /** Server id, "0" while the back end doesn't have the bookmark. */
    private String syncedId = "0";
    /** "1" deleted, "0" active */
    private String deleted = "0";

    /**
     * The row view and the attached and checked flags are list state only, not columns of
     * bookmark_entries.
     */
    private ViewGroup root;
    private boolean attached = false;
    private boolean checked = false;

    public Bookmark() {
    }

    public Bookmark(String epaperId, String epaperPage, String created, String description) {
        this.epaperId = epaperId;
        this.epaperPage = epaperPage;
        this.created = created;
        this.description = description;
    }

    /**
     * Both ints are taken into the fields' types, e.g. synced 0 gives syncedId "0".
     */
    public Bookmark(int id, String epaperId, String epaperPage, String created, String description, int synced) {
        this(epaperId, epaperPage, created, description);
        this.id = id;
        this.syncedId = String.valueOf(synced);
    }

    /**
     * A long like SQLite row ids, although the full constructor takes an int.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEpaperId() {
        return epaperId;
    }

    public void setEpaperId(String epaperId) {
        this.epaperId = epaperId;
    }

    public String getEpaperPage() {
        return epaperPage;
    }

    public void setEpaperPage(String epaperPage) {
        this.epaperPage = epaperPage;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSyncedId() {
        return syncedId;
    }

    public void setSyncedId(String syncedId) {
        this.syncedId = syncedId;
    }

    /**
     * A text flag like the field itself: "1" or "0".
     */
    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    /** @return whether the list has made the row view (getRoot) */
    public boolean isAttached() {
        return attached;
    }

    public void setIsAttached(boolean attached) {
        this.attached = attached;
    }

    public ViewGroup getRoot() {
        return root;
    }

    public void setRoot(ViewGroup root) {
        this.root = root;
    }

    /** @return whether the row is selected for removal */
    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }
}
