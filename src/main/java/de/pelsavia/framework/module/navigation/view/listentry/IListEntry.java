package de.pelsavia.framework.module.navigation.view.listentry;

import android.content.Context;
import android.view.View;

/**
 * A menu entry as the menus handle it.
 */
public interface IListEntry {

    IListEntry setState(ListEntryState state);

    View inflateLayout(Context context, int layout);
}
