package de.pelsavia.framework.module.onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.pelsavia.framework.core.config.models.Municipality;
import de.pelsavia.webapp.ka.news.R;

import java.util.List;

/**
 * RecyclerView adapter listing municipalities by name and postal code; a tap on a row passes that
 * municipality to the callback.
 */
public class CitySelectionAdapter extends
        RecyclerView.Adapter<CitySelectionAdapter.ViewHolder> {

    private static final String TAG = "CustomAdapter";

    private List<Municipality> municipalityList;
    private ItemClickedCallback callback;

    public interface ItemClickedCallback{
        void onItemClicked(Municipality municipality);
    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView cityNameTextView;
        public final TextView cityZipTextView;
        public final LinearLayout cityHolderLayout;
        /**
         * Set again on every bind so the click handler reports the row's current item.
         */
        Municipality municipality;

        public ViewHolder(View view) {
            super(view);

            cityHolderLayout= view.findViewById(R.id.city_holder_layout);
            cityNameTextView = view.findViewById(R.id.city_name_text_view);
            cityZipTextView = view.findViewById(R.id.city_zip_text_view);
        }

    }

    public CitySelectionAdapter(List<Municipality> municipalityList, ItemClickedCallback callback) {
        this.municipalityList = municipalityList;
        this.callback = callback;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CitySelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.city_selection_view_holder, viewGroup, false);

        return new CitySelectionAdapter.ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(CitySelectionAdapter.ViewHolder viewHolder, final int position) {

        viewHolder.municipality = municipalityList.get(position);
        viewHolder.cityNameTextView.setText(municipalityList.get(position).name);
        viewHolder.cityZipTextView.setText(municipalityList.get(position).postCode);
        // The listener reads the holder's field when tapped, not the captured position, so
        // recycled rows report their current data.
        viewHolder.cityHolderLayout.setOnClickListener(view -> callback.onItemClicked(viewHolder.municipality));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return municipalityList.size();
    }

    /**
     * The old list is cleared before the reference is swapped, so the list given to the
     * constructor is emptied in place. The caller's new list is kept and used as it is.
     */
    public void setMunicipalityList(List<Municipality> municipalityList) {
        this.municipalityList.clear();
        this.municipalityList = municipalityList;
        notifyDataSetChanged();
    }
}
