package de.pelsavia.framework.module.navigation.view.ereader;

import android.view.ViewGroup;

import de.pelsavia.framework.module.navigation.view.general.MenuView;

/**
 * Menus of the e-paper reader (its sideways drawer).
 */
public abstract class EreaderMenuView extends MenuView {

    public EreaderMenuView(ViewGroup rootView) {
        super(rootView);
    }
}
