package de.pelsavia.framework.module.bookmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import java.util.List;

/**
 * Dieser Adapter wird benötigt um die View`s in der BookmarkActivity anzuzeigen
 * Er verwaltet die jeweilige View (Kompletter Row + Listener für bestimmte Elemente)
 */
public class BookmarkAdapter extends ArrayAdapter<Bookmark> {

    /**
     * Number of rows currently checked; raised and lowered only by the row click listener and
     * reset to 0 by clearCheckedList, so it stays correct only while every toggle goes through
     * that listener.
     */
    private int counter = 0;
    private List<Bookmark> bookmarks;
    private BookmarkActivity bookmarkActivity;
    /**
     * Legt fest, was beim Klick auf die Beschreibung passiert: ist der Wert true, wird das Lesezeichen geöffnet,
     * ansonsten wird mit dem Lesezeichen zur aufrufenden Ansicht zurückgekehrt
     */
    private boolean isSettings;

    /**
     * Konstruktor
     *
     * @param bookmarkActivity aktuelle Activity
     * @param bookmarks        Liste mit den auszugebenen Bookmarks
     * @param isSettings       Verhalten beim Klick auf die Beschreibung
     */
    public BookmarkAdapter(BookmarkActivity bookmarkActivity, List<Bookmark> bookmarks, boolean isSettings) {
        super(bookmarkActivity, 0, bookmarks);
        this.bookmarks = bookmarks;
        this.bookmarkActivity = bookmarkActivity;
        this.isSettings = isSettings;
    }

    /**
     * @return int - Aktuelle Anzahl der ausgewählten Bookmarks
     */
    public int getCounter() {
        return counter;
    }

    /**
     * @return List - Liste mit den gespeicherten Bookmarks
     */
    public List<Bookmark> getBookmarks() {
        return this.bookmarks;
    }

    /**
     * Wird von Android aufgerufen, um die Row anzuzeigen
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Jedes Bookmark hat eine ViewGroup, diese wird gespeichert, um sie immer wieder verwenden zu können
        Bookmark entryBookmark = bookmarks.get(position);
        // Each Bookmark owns its own inflated row, so convertView is never used; a row is inflated
        // once per bookmark and returned again on later calls, keeping its checked state and
        // background across scrolling.
        if(!entryBookmark.isAttached()){
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Inflating with attachToRoot false lets the ListView attach the row itself; the
            // description is set only here, so changing a bookmark's description later does not
            // update an already attached row.
            ViewGroup bookmarkRow = (ViewGroup) layoutInflater.inflate(R.layout.bookmark_element_entry, parent, false);
            TextView textView = bookmarkRow.findViewById(R.id.boobkmark_element_desc);
            textView.setText(entryBookmark.getDescription());
            entryBookmark.setRoot(bookmarkRow);
            entryBookmark.setIsAttached(true);
        }

        // Zunächst wird bei jedem Anzeigen einer Row der Listener auf das Element gesetzt
        setOnClickListener(entryBookmark);
        setDescriptionClickListener(entryBookmark);

        // Returns the cached row rather than convertView, so memory grows with the number of
        // bookmarks, not with the number of visible rows.
        return entryBookmark.getRoot();
    }

    /**
     * Hier wird der On-Click-Listener für den kompletten Beschreibungsbereich gesetzt
     * Diese Methode wird nur dann verwendet werden, wenn nicht das Checkliste-Element angeklickt wird
     * In dem Fall wird auf die entsprechende Seite gesprungen, um diese dort anzuzeigen
     *
     * @param entryBookmark Bookmark, auf das der Listener gesetzt werden soll
     */
    private void setDescriptionClickListener(final Bookmark entryBookmark) {

        if (entryBookmark == null) {
            getLogger().panic("Konnte keinen Listener setzen da, bookmark == null");
            return;
        }

        ViewGroup viewGroup = entryBookmark.getRoot();
        RelativeLayout fullDescWrapper = viewGroup.findViewById(R.id.boobkmark_element_description_wrapper);
        // The mode is read when clicked, not when the listener is made, but isSettings never
        // changes after construction, so both give the same result.
        View.OnClickListener onClickListener = view -> {
            // Je nach Modus zur aufrufenden Ansicht zurückkehren oder das Lesezeichen öffnen
            if(!isSettings){
                bookmarkActivity.goBackToParent(entryBookmark);
            }else{
                bookmarkActivity.openBookmark(entryBookmark);
            }
        };
        fullDescWrapper.setOnClickListener(onClickListener);
    }

    /**
     * Hier wird der On-Click-Listener für das Element des Bookmarks gesetzt
     * Diese Methode wird immer ausgeführt, wenn die View angezeigt wird
     *
     * @param entryBookmark Bookmark, auf das der Listener gesetzt werden soll
     */
    private void setOnClickListener(final Bookmark entryBookmark) {

        if (entryBookmark == null) {
            getLogger().panic("Konnte keinen Listener setzen da, das Element null ist");
            return;
        }

        ViewGroup viewGroup = entryBookmark.getRoot();
        final RelativeLayout contentLayout = viewGroup.findViewById(R.id.bookmark_element_content);
        final View checkedContent = contentLayout.findViewById(R.id.bookmark_element_content_elem);
        final View unChecked = contentLayout.findViewById(R.id.bookmark_element_content_remove);
        View.OnClickListener onClickListener = view -> {
            // The visibility of the number-and-image view is the checked state: visible means
            // unchecked, so a click checks the row, and gone means checked, so a click unchecks
            // it.
            if(checkedContent.getVisibility() == View.VISIBLE){
                setChecked(contentLayout, checkedContent, unChecked);
                entryBookmark.setIsChecked(true);
                // counter and the bookmark's flag change together with the layout, and
                // adjustHeader is called after the counter so the header reads the new count.
                counter++;
                bookmarkActivity.adjustHeader();
            }else{
                setUnChecked(contentLayout, checkedContent, unChecked);
                entryBookmark.setIsChecked(false);
                counter--;
                bookmarkActivity.adjustHeader();
            }
        };
        contentLayout.setOnClickListener(onClickListener);
    }

    /**
     * Diese Methode verändert das Layout des Elements in den ausgewählten Modus
     *
     * @param contentLayout   Layout in dem alle Child-Layouts eingebunden sind
     * @param checkedContent  Layout, was die Bookmark-Nr. + Bookmark-Bild anzeigt
     * @param uncheckedLayout Layout, was den Remove-Button anzeigt
     */
    private void setChecked(RelativeLayout contentLayout, View checkedContent, View uncheckedLayout) {
        checkedContent.setVisibility(View.GONE);
        uncheckedLayout.setVisibility(View.VISIBLE);
        // setBackground exists only from API 16; older devices need the deprecated
        // setBackgroundDrawable to get the same drawable.
        if (android.os.Build.VERSION.SDK_INT >= 16)
            contentLayout.setBackground(contentLayout.getResources().getDrawable(R.drawable.bookmark_element_checked));
        else
            contentLayout.setBackgroundDrawable(contentLayout.getResources().getDrawable(R.drawable.bookmark_element_checked));
        contentLayout.requestLayout();
    }

    /**
     * Diese Methode verändert das Layout des Elements in den normalen Modus
     *
     * @param contentLayout   Layout in dem alle Child-Layouts eingebunden sind
     * @param checkedContent  Layout, was die Bookmark-Nr. + Bookmark-Bild anzeigt
     * @param uncheckedLayout Layout, was den Remove-Button anzeigt
     */
    private void setUnChecked(View contentLayout, View checkedContent, View uncheckedLayout) {
        uncheckedLayout.setVisibility(View.GONE);
        checkedContent.setVisibility(View.VISIBLE);
        if (android.os.Build.VERSION.SDK_INT >= 16)
            contentLayout.setBackground(contentLayout.getResources().getDrawable(R.drawable.bookmark_element_unchecked));
        else
            contentLayout.setBackgroundDrawable(contentLayout.getResources().getDrawable(R.drawable.bookmark_element_unchecked));
        contentLayout.requestLayout();
    }

    /**
     * Setzt alle ausgewählten Lesezeichen zurück und blendet den Zähler aus
     */
    public void clearCheckedList() {
        // Jedes Bookmark durchgehen, und wenn das Bookmark checked ist --> Remove
        for (Bookmark entryBookmark : this.getBookmarks()) {
            // Only rows whose flag is set are reset; this relies on every checked bookmark already
            // having a root, which holds because the flag is set only from the click listener of
            // an inflated row.
            if (entryBookmark.isChecked()) {
                ViewGroup viewGroup = entryBookmark.getRoot();
                View contentLayout = viewGroup.findViewById(R.id.bookmark_element_content);
                View checkedContent = viewGroup.findViewById(R.id.bookmark_element_content_elem);
                View unCheckedLayout = viewGroup.findViewById(R.id.bookmark_element_content_remove);
                this.setUnChecked(contentLayout, checkedContent, unCheckedLayout);
                entryBookmark.setIsChecked(false);
            }
        }
        UiHelperClass uiHelperClass = new UiHelperClass();
        uiHelperClass.hide(bookmarkActivity.findViewById(R.id.bookmark_activity_wrapper_counter));
        uiHelperClass.showView(bookmarkActivity.findViewById(R.id.bookmark_activity_title));
        // The counter is reset after the loop, matching the now unchecked rows, without calling
        // adjustHeader; the header views are switched directly above.
        counter = 0;
    }

    private Logger getLogger() {
        return Logger.getLogger(this);
    }
}
