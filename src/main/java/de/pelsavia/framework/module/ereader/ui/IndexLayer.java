/*
 * Shows a table of contents as a list layer over the reader. The constructor copies the sorted map
 * of section page numbers to section names into two parallel lists, sizes the adapter to the map
 * and inflates the layout. Each row shows a section name and a page number corrected for the
 * panorama pages before it. Tapping a row sends the reader to the uncorrected page and closes the
 * layer. Closing hides the layer, re-enables the reader's interactive layer and drops the layer's
 * references, but only while the weakly held reader is still reachable.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.pelsavia.webapp.ka.news.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * Layer auf dem Inhaltsverzeichnis angezeigt wird
 *
 */
public class IndexLayer extends BaseLayer {
    // Views
    private ImageView closeButton = null;
    private ListView listView = null;

    // Arrays für Inhaltsverzeichnis
    private ArrayList<Integer> ressortNumberArray = null;
    /**
     * Parallel to ressortNumberArray: index i in both lists comes from the same map entry, so the
     * two must always be filled and cleared together.
     */
    private ArrayList<String> ressortNameArray = null;

    private MyListAdapter adapter = null;

    /**
     * Keys are section page numbers and values are section names; being a TreeMap, it is iterated
     * in ascending page order.
     */
    private TreeMap<Integer, String> ressortIndexMap;
    /**
     * Held weakly so this layer does not keep the reader alive; after clearReferences or
     * collection, get() returns null and the reader-dependent steps are skipped.
     */
    private final WeakReference<Ereader> ereader;

    public IndexLayer(Context context, String title, Ereader ereader, TreeMap<Integer, String> ressortIndexMap) {
        super(context);

        this.ressortIndexMap = ressortIndexMap;
        this.ressortNumberArray = new ArrayList<>();
        this.ressortNameArray = new ArrayList<>();
        this.ereader = new WeakReference<>(ereader);

        // Called only after the fields are assigned, because init reads ressortIndexMap and fills
        // both lists.
        init(context, null, -1);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        setTag(context.getResources().getString(R.string.index));
        // The id resource is parsed as an int, so a non-numeric value makes construction throw
        // NumberFormatException.
        setId(Integer.parseInt(context.getResources().getString(R.string.index_id)));

        prepareRessortIndexMap(this.ressortIndexMap);

        // The row count is fixed here from the map size and never changes, because the adapter
        // ignores data set observers.
        this.adapter = new MyListAdapter(this.ressortIndexMap.size());

        // Must follow adapter creation, because inflateLayout attaches this.adapter to the list
        // view.
        inflateLayout(R.layout.epaper_index);
    }

    @Override
    protected void inflateLayout(int layoutId) {
        super.inflateLayout(layoutId);

        this.closeButton = findViewById(R.id.epaper_layer_header_closebutton);

        TextView titleTV = findViewById(R.id.epaper_layer_header_title);
        titleTV.setText(titleTV.getResources().getString(R.string.layer_index_header));
        this.uiHelperClass.showView(titleTV);

        this.listView = findViewById(R.id.index_listview);

        this.listView.setAdapter(this.adapter);

        // Close button click event
        this.closeButton.setOnClickListener(v -> closeAndReset());
    }

    /**
     * Update ArrayLists with ressortIndexMap Informations
     *
     * @param ressortIndexMap
     */
    private void prepareRessortIndexMap(TreeMap<Integer, String> ressortIndexMap) {
        // Ascending key order means list position 0 holds the lowest page number; the raw entry
        // type needs the casts below.
        for (Map.Entry entry : ressortIndexMap.entrySet()) {
            ressortNameArray.add((String) entry.getValue());
            ressortNumberArray.add((int) entry.getKey());
        }
    }

    @Override
    public void closeAndReset() {
        setVisibility(GONE);
        // When the reader is gone, the views, lists and map stay referenced and the registry is
        // not updated.
        if (this.ereader.get() != null) {
            this.ereader.get().enableInteractiveLayer();
            this.closeButton = null;
            this.listView = null;
            this.adapter = null;
            this.ressortNameArray = null;
            this.ressortNumberArray = null;
            this.ressortIndexMap = null;
            // Unregisters this layer from the reader's layer registry so the reader no longer
            // holds it.
            this.ereader.get().getEreaderLayers().setIndexLayer(null);
        }
        super.closeAndReset();
    }

    @Override
    public void initLayoutToAdd() {
        // Attaches this layer to the reader inside the view with id epaper_index_wrapper.
        addLayoutToParent(this.ereader.get(), R.id.epaper_index_wrapper);
    }

    public void clearReferences() {
        // After this, closeAndReset only hides the layer and calls the base reset.
        this.ereader.clear();
    }

    /**
     * Index-Items holen und Ressort-Namen sowie Seitenzahl darstellen (Listenansicht)
     *
     */
    public class MyListAdapter implements ListAdapter {
        private int size = 0;
        /**
         * Grows by one holder on every getView call, including rebinds of the same row, so
         * getItem(i) returns the i-th holder created rather than the holder for row i.
         */
        public final ArrayList<ListViewHolder> allItems = new ArrayList<>();

        public MyListAdapter(int size) {
            this.size = size;
        }

        @Override
        public int getCount() {
            return this.size;
        }

        @Override
        public ListViewHolder getItem(int i) {
            return allItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater)getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = layoutInflater.inflate(R.layout.epaper_index_item, null);
            }
            // A fresh holder is made on every call, even for a recycled view, and replaces that
            // view's tag below.
            final ListViewHolder holder = new ListViewHolder();

            try {
                holder.view = convertView;
                holder.ressortName = holder.view.findViewById(R.id.list_ressortname);
                holder.ressortNumber = holder.view.findViewById(R.id.list_ressortnummer);
                holder.position = position;

                // The lists are null after closeAndReset, so a row bound after closing keeps its
                // old texts.
                if (ressortNameArray != null && ressortNumberArray != null) {
                    holder.ressortName.setText(ressortNameArray.get(position));
                    // Example: page 5 with pages 2 and 3 flagged as panorama is displayed as 7;
                    // the text is the index_seite string, a space and that number.
                    String ressortNumber = String.valueOf(getActualRessortNumber(ressortNumberArray.get(position)));
                    holder.ressortNumber.setText(getContext().getResources().
                            getString(R.string.index_seite) + " " + ressortNumber);
                }

                holder.view.setTag(holder);

                this.allItems.add(holder);
            } catch (Exception ex) {
                getLogger().error(ex);
            }

            // The listener is set outside the try, and it navigates with the stored page number,
            // not the corrected number shown in the row.
            holder.view.setOnClickListener(v -> {
                if (ereader.get() != null) {
                    ereader.get().goToPage(ressortNumberArray.get(holder.position));
                }
                closeAndReset();
            });

            return holder.view;
        }

        /**
         * Berechnet die Seitennummer des übergebenen Ressorts unter Berücksichtigung
         * der Panoramaseiten
         *
         * @param ressortNumber zu errechnende Seitennummer
         * @return korrigierte Seitennummer
         */
        private int getActualRessortNumber(int ressortNumber) {
            // Adds one for each page from 1 up to ressortNumber - 1 flagged as panorama; for page
            // 1 the loop is empty and 1 is returned, and if reading the flags throws, the number
            // comes back unchanged.
            int counter = 0;
            Map isPanorama = null;

            try {
                if (ereader.get() != null) {
                    isPanorama = ereader.get().getCreator().getEpaper().getEpaperData().getIsPanorama();
                }
            } catch (Exception e) {
                getLogger().panic(e);
                return ressortNumber;
            }

            for (int i = 1; i < ressortNumber; i++) {
                // The flags are stored as strings, and only an exact "true" is counted.
                if (((String) isPanorama.get(i)).equals(String.valueOf(true))) {
                    counter++;
                }
            }

            ressortNumber = ressortNumber + counter;
            return ressortNumber;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Observers are not stored, so data set change notifications never reach the list.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }

    /**
     * Hilfsklasse
     *
     */
    public static class ListViewHolder {
        /**
         * position is the row index captured at bind time; the click listener uses it to look up
         * the target page.
         */
        public View view;
        public TextView ressortName;
        public TextView ressortNumber;
        public int position;
    }
}
