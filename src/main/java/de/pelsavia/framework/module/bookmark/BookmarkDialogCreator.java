package de.pelsavia.framework.module.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.ui.AlertDialogHandler;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import java.util.List;
import java.util.Map;

public class BookmarkDialogCreator extends BasicClass {

    /**
     * Diese Methode zeigt einen Dialog an, in dem man den Namen des Bookmarks festlegen kann
     *
     * @param bookmarkAdapter Adapter
     * @param bookmarks       List<Bookmark> - Liste dessen das Bookmark hinzugefügt wurde
     * @param entryBookmark   Bookmark
     */
    protected void show(final BookmarkAdapter bookmarkAdapter, final List<Bookmark> bookmarks, final Bookmark entryBookmark) {

        // All three are needed: the adapter supplies the context, the list receives the new
        // bookmark and entryBookmark supplies epaper id, page and default text.
        if (bookmarkAdapter == null || bookmarks == null || entryBookmark == null) {
            getLogger().panic("Kann Dialog nicht anzeigen, da adapter -> " + bookmarkAdapter + ", entryBookmark --> " + entryBookmark + ", bookmarks --> " + bookmarks);
            return;
        }

        Context context = bookmarkAdapter.getContext();
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflaterAndroid.inflate(R.layout.bookmark_element_entry_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new UiHelperClass().getAlertDialogBuilder(context, R.style.Theme_MaterialDialog);

        alertDialogBuilder.setView(mView);

        AppCompatEditText userInput = mView.findViewById(R.id.userInput);

        // Wir setzen bereits den Default-Wert auf die Beschreibung der jeweiligen Seite der Ausgabe
        userInput.setText(entryBookmark.getDescription(), TextView.BufferType.EDITABLE);

        alertDialogBuilder.setNegativeButton("Abbrechen", (dialogInterface, which) -> dialogInterface.dismiss())
                .setPositiveButton("Hinzufügen", generateListener(bookmarkAdapter, bookmarks, entryBookmark, userInput));

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Button colors are set after create and before show, once the dialog object exists.
        AlertDialogHandler.setTextColorOnDialogButtons(alertDialog);
        alertDialog.show();
    }

    /**
     * Diese Methode generiert den Listener, welcher für das Hinzufügen des Bookmarks zuständig ist
     *
     * @param bookmarkAdapter Adapter
     * @param bookmarks       List<Bookmark> - Liste dessen das Bookmark hinzugefügt wurde
     * @param epBookmark      Bookmark
     * @param userInput       EditText - User Eingabe
     * @return DialogInterface.OnClickListener - Listener für den Hinzufügen-Button
     */
    private DialogInterface.OnClickListener generateListener(final BookmarkAdapter bookmarkAdapter, final List<Bookmark> bookmarks, final Bookmark epBookmark, final EditText userInput) {
        return (dialogInterface, which) -> {
            String description = String.valueOf(userInput.getText());
            // An empty text shows a toast and adds nothing, but the dialog still closes as the
            // positive button is clicked.
            if (!description.isEmpty()) {
                //Setze Lesezeichen-Bezeichnung auf die Werte aus dem Dialog und lege einen neuen Eintrag in die DB
                // mit den Informationen unter Verwendung der bereits eingetragenen Ausgabeinformationen an
                BookmarkTime bookmarkTime = new BookmarkTime();
                final Bookmark bookmark = new Bookmark(epBookmark.getEpaperId(), epBookmark.getEpaperPage(), bookmarkTime.getCurrentTime(), description);
                // Added at index 0 so the new bookmark appears first, matching the created DESC
                // order of the list query.
                bookmarks.add(0, bookmark);
                bookmarkAdapter.notifyDataSetChanged();
                dialogInterface.dismiss();
                // Speichern des Bookmarks im Weboffline Speicher
                saveBookmarkToDb(bookmarkAdapter.getContext().getApplicationContext(), bookmark, new BookmarkDBCallback() {
                    @Override
                    public void insert(long rowid) {
                        // rowid is the local primary key from the insert; the bookmark in the
                        // list keeps it, so later updates and deletes find its row.
                        bookmark.setId(rowid);
                        BookmarkSyncer bookmarkSyncer = new BookmarkSyncer();
                        if (bookmarkSyncer.readyToSync()) {
                            // Speichern im Onlinespeicher
                            new BookmarkWebService(response -> {
                                if (response != null && response.getData() != null) {
                                    Json json = new Json();
                                    Map<String, Object> map = json.decode(response.getData().toString());
                                    getLogger().info(response.getData());
                                    Integer serverId = UtilsMap.getInt("data", "id", map);
                                    // Without a server id the local row keeps synced at 0, so it
                                    // is still returned by the query for bookmarks that are not
                                    // synced.
                                    if (serverId == null)
                                        return;
                                    // Speichere die Id auf der die EPaper Seite im Online Speicher gespeichert wurde in Weboffline Speicher, um diese beim Löschen nochmal zu verwenden
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(BookmarkDbContract.Column.EP_BO_SYNCED, serverId);
                                    String filter = BookmarkDbContract.Column.EP_BO_ID + "=" + String.valueOf(bookmark.getId());
                                    BookmarkDbContract.updateBookmark(bookmarkAdapter.getContext(), contentValues, filter, null);
                                }
                            }).createBookmark(bookmark.getEpaperId(), bookmark.getEpaperPage(), bookmark.getDescription());
                        }
                    }
                    @Override
                    public void count(long count) {}
                    @Override
                    public void select(List<Bookmark> bookmarks) {}
                    @Override
                    public void delete(int count) {}
                    @Override
                    public void update() {}
                });
            } else {
                SystemInterface.showToast(bookmarkAdapter.getContext(), "Die Lesezeichen-Bezeichnung darf nicht leer sein", Toast.LENGTH_SHORT);
            }
        };
    }

    private void saveBookmarkToDb(final Context context, final Bookmark bookmark, final BookmarkDBCallback callback) {
        new ThreadFactory().trigger(() -> {
            // insertBookmark starts its own thread, so this outer thread only hands the work on.
            BookmarkDbContract.insertBookmark(context, bookmark, callback);
        });
    }
}
