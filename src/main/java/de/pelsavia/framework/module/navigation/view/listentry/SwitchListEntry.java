package de.pelsavia.framework.module.navigation.view.listentry;

import androidx.appcompat.widget.SwitchCompat;

import de.pelsavia.framework.module.navigation.presenter.general.IPresenter;
import de.pelsavia.webapp.ka.news.R;

/**
 * Menu entry with a switch (list_entry_switch). The menu view binds the switch to its setting;
 * a tap on the entry flips the switch, so its listener runs the entry's action.
 */
public class SwitchListEntry extends BaseListEntry {

    public SwitchListEntry(IPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onClick() {
        // Before the layout exists there is no switch to flip, so the tap does nothing.
        if (getRoot() == null) {
            return;
        }
        // The entry's action runs only through the switch's listener, never directly from here.
        SwitchCompat switchCompat = getRoot().findViewById(R.id.list_entry_switch);
        // A disabled switch (offline) stays as it is.
        if (switchCompat != null && switchCompat.isEnabled()) {
            switchCompat.toggle();
        }
    }
}
