package de.pelsavia.framework.module.bookmark;

import java.util.List;

/**
 * Results of the BookmarkDbContract calls; each call reports through the one method that fits it,
 * on the thread it ran on.
 */
public interface BookmarkDBCallback {

    void select(List<Bookmark> bookmarks);

    /** @param rowId the new row's ep_bo_id, -1 when it could not be written */
    void insert(long rowId);

    /**
     * Reports no row count, only that the update ran.
     */
    void update();

    void delete(int count);

    void count(long size);
}
