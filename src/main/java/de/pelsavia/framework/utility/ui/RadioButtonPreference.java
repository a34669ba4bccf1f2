package de.pelsavia.framework.utility.ui;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import de.pelsavia.webapp.ka.news.R;

/**
 * A CheckBoxPreference shown as a radio button: a tap checks it, a tap on the checked one leaves it
 * checked. The screen that holds several of them unchecks the others (click listener).
 */
public class RadioButtonPreference extends CheckBoxPreference {

    public RadioButtonPreference(Context context) {
        this(context, null);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swaps the checkbox widget for a radio button look.
        setWidgetLayoutResource(R.layout.preference_widget_radiobutton);
    }

    @Override
    protected void onClick() {
        // A tap on the checked one does nothing, so one stays checked.
        if (!isChecked()) {
            super.onClick();
        }
    }
}
