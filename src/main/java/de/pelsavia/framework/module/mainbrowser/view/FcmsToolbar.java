/*
 * Toolbar that inflates the toolbar layout resource into itself as its own children in each
 * constructor. Every way of creating it, from code or from XML, therefore gets the same content.
 */
package de.pelsavia.framework.module.mainbrowser.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import de.pelsavia.webapp.ka.news.R;

public class FcmsToolbar extends Toolbar {
    public FcmsToolbar(Context context) {
        super(context);
        this.inflateLayout(getResId());
    }

    public FcmsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateLayout(getResId());
    }

    public FcmsToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflateLayout(getResId());
    }

    private void inflateLayout(int resId) {
        inflate(getContext(), resId, this);
    }

    private int getResId() {
        return R.layout.toolbar;
    }
}
