package de.pelsavia.framework.module.bookmark;

import android.app.Activity;
import android.text.TextUtils;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.module.ereader.ui.Ereader;
import de.pelsavia.framework.utility.ResultCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the bookmark list (2008) from the reader for the page it shows: its issue, the page number
 * and, as the default description of a new bookmark, the page's title.
 */
public class BookmarkActivityStarter {

    public void start(Ereader ereader) {
        Activity activity = ereader.getActivity();
        // Without an activity the reader is not on screen, so nothing is opened.
        if (activity == null) {
            return;
        }
        int page = ereader.getCurrentPage();
        Map<String, String> extras = new HashMap<>();
        // Extras travel as text, so the id and page number are turned into strings.
        extras.put(BookmarkActivity.EXTRA_EPAPER_ID, String.valueOf(ereader.getEpaperId()));
        extras.put(BookmarkActivity.EXTRA_PAGE, String.valueOf(page));
        extras.put(BookmarkActivity.EXTRA_DESCRIPTION, description(ereader, page));
        BaseActivity.startActivity(activity, ResultCode.getInstance().getResultCode(activity), 2008, extras);
    }

    /**
     * @return the page's title from the issue data, else "Seite <page>"
     */
    private String description(Ereader ereader, int page) {
        String title = null;
        // Creator, issue and title data are checked in turn, so a reader whose issue is only
        // partly there still gets a description.
        if (ereader.getCreator() != null && ereader.getCreator().getEpaper() != null
                && ereader.getCreator().getEpaper().getEpaperData().getTitle() != null) {
            title = ereader.getCreator().getEpaper().getEpaperData().getTitle().get(page);
        }
        return TextUtils.isEmpty(title) ? "Seite " + page : title;
    }
}
