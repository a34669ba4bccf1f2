/*
 * Binds the Ereader's pager, menu opener and progress bar to their views by id. Unbinding later
 * nulls these fields again.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.pelsavia.webapp.ka.news.R;

public class Ereader_ViewBinding implements Unbinder {
    private Ereader target;

    public Ereader_ViewBinding(Ereader target) {
        // Uses the Ereader itself as the view that is searched for the children.
        this(target, target);
    }

    public Ereader_ViewBinding(Ereader target, View source) {
        this.target = target;

        // Each lookup fails at once, naming the field, if the view is missing or has another type.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", DisengageableViewPager.class);
        target.menuOpener = Utils.findRequiredViewAsType(source, R.id.menuEpaper, "field 'menuOpener'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.indeterminateBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        Ereader target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.menuOpener = null;
        target.progressBar = null;
    }
}
