/*
 * Handles searching in the Ereader. showSearchInputDialog collects a term and starts a global
 * search. openSearchLayer sends a global search (media index -1) to EreaderLayers. Any other media
 * index is mapped to one PDF page, the reader moves there, and a SearchTask runs on that page's
 * file alone.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import de.pelsavia.framework.module.ereader.data.EpaperCreator;
import de.pelsavia.framework.module.ereader.data.EpaperDirFactory;
import de.pelsavia.framework.module.ereader.nativeApi.SearchTask;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.ui.AlertDialogHandler;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import java.util.ArrayList;

public class EreaderSearcher {

    /**
     * Does nothing when the reader or its context is missing.
     */
    public void showSearchInputDialog(Ereader ereader) {
        if (ereader != null && ereader.getContext() != null) {
            Context context = ereader.getContext();

            LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View mView = layoutInflaterAndroid.inflate(R.layout.epaper_search_dialog, null);
            AlertDialog.Builder alertDialogBuilder = new UiHelperClass().getAlertDialogBuilder(context, R.style.Theme_MaterialDialog);
            alertDialogBuilder.setView(mView);

            final AppCompatEditText userInput = mView.findViewById(R.id.search_dialgog_userinput);

            alertDialogBuilder.
                    setCancelable(true).
                    setNegativeButton("Abbrechen", (dialog, id) -> dialog.dismiss()).
                    setPositiveButton("Suchen", (dialog, id) -> {
                        // The text is read through String.valueOf, so a null Editable becomes
                        // "null" and counts as non-empty.
                        boolean userinputNotEmpty = !String.valueOf(userInput.getText()).isEmpty();
                        if (userinputNotEmpty) {
                            // -1 asks for a global search across the whole issue.
                            ereader.openSearchLayer(String.valueOf(userInput.getText()), -1);
                            dialog.dismiss();
                        } else {
                            SystemInterface.showToast(context, "Es wurde kein Suchbegriff eingegeben. Bitte erneut versuchen.", Toast.LENGTH_SHORT);
                            // For an empty term the field is cleared, the user is told, and no
                            // search starts.
                            userInput.setText("");
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            AlertDialogHandler.setTextColorOnDialogButtons(alertDialog);
            // Asks the helper to request a layout of the layers on a global layout event, passing
            // 200, before the dialog is shown.
            new UiHelperClass().requestLayoutOnGlobalLayoutEvent(ereader.getEreaderLayers(), 200);
            alertDialog.show();
        }
    }

    /**
     * Öffnet das Suchlayer.
     *
     * @param query      Suchwort
     * @param mediaIndex aktuelles Indexelement der Linkliste
     */
    void openSearchLayer(Ereader ereader, final String query, final Integer mediaIndex) {
        // The reader, its activity, its layers and its creator must all be present, or nothing
        // happens.
        if (ereader != null && ereader.getActivity() != null && ereader.getEreaderLayers() != null && ereader.getCreator() != null) {
            final EreaderLayers layers = ereader.getEreaderLayers();
            final Activity activity = ereader.getActivity();
            final EpaperCreator creator = ereader.getCreator();

            // -1 = globale Suche
            if (mediaIndex == -1) {
                // Globale Suche
                layers.showSearchLayer(query, ereader);
            } else {
                // Suche in einem Artikel
                final int pageIndex = (Integer) creator.getEpaper().getEpaperData().getMediaToPdfMap().get(mediaIndex);

                if (activity != null) {
                    // Closing layers and changing page touch views, so both run on the UI thread.
                    activity.runOnUiThread(() -> {
                        layers.closeAllLayers();
                        ereader.goToPage(pageIndex);

                        // The Handler is created on the UI thread, so the search starts there 500
                        // ms after the page change.
                        new Handler().postDelayed(() -> {
                            ArrayList<String> paths = new ArrayList<>();
                            EpaperDirFactory ddf = new EpaperDirFactory(ereader.getContext());

                            // Only the single PDF file of the target page is searched.
                            paths.add(ddf.getEpaperPdf(ereader.getEpaperId(), pageIndex).getAbsolutePath());

                            SearchTask searchTask = new SearchTask(paths, ereader);
                            searchTask.go(activity, query, pageIndex);
                        }, 500);
                    });
                }
            }
        }
    }
}
