package de.pelsavia.framework.module.navigation.view.general;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bottom bar of the browsers (layout bottom_menu): a horizontal row that MenuView fills with
 * the entries of the bottom menu.
 */
public class BottomNavigation extends LinearLayout {

    /**
     * Every constructor forces a horizontal row, even when the layout attributes set another
     * orientation.
     */
    public BottomNavigation(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
}
