package de.pelsavia.framework.module.settings;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.pelsavia.webapp.ka.news.R;

/**
 * Category of the settings screens that are built at run time: its title in the app's main colour.
 */
public class FcmsPreferenceCategory extends PreferenceCategory {

    public FcmsPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // A layout without this id leaves the default colour.
        TextView title = view.findViewById(android.R.id.title);
        if (title != null) {
            // The colour is set on every bind because the list reuses its views.
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.mainColor));
        }
    }
}
