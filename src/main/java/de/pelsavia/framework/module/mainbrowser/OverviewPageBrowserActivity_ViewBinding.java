/*
 * Binds the toolbar logo, small logo and section text views of the overview activity to its
 * fields. Each view gets a debounced click listener, and all of them call the same click handler.
 * The big logo and the section text are required, so a missing one fails the binding, while the
 * small logo may be absent. unbind undoes all of this and may run only once.
 */
package de.pelsavia.framework.module.mainbrowser;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity_ViewBinding;
import de.pelsavia.webapp.ka.news.R;

public class OverviewPageBrowserActivity_ViewBinding extends MainBrowserActivity_ViewBinding {
  private OverviewPageBrowserActivity target;

  private View bigLogoView;
  private View smallLogoView;
  private View sectionTextView;

  @UiThread
  public OverviewPageBrowserActivity_ViewBinding(OverviewPageBrowserActivity target) {
    // Binds against the window's decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OverviewPageBrowserActivity_ViewBinding(final OverviewPageBrowserActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_logo, "field 'bigLogo'");
    target.bigLogo = Utils.castView(view, R.id.toolbar_logo, "field 'bigLogo'", AppCompatImageView.class);
    bigLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnSmallLogoAndDescription();
      }
    });
    // Found with a plain lookup because the field is nullable. The listener is attached only when
    // the view exists.
    view = source.findViewById(R.id.toolbar_logo_small);
    target.smallLogo = Utils.castView(view, R.id.toolbar_logo_small, "field 'smallLogo'", AppCompatImageView.class);
    if (view != null) {
      smallLogoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickOnSmallLogoAndDescription();
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.toool_logo_ressort_desc, "field 'sectionTextView'");
    target.sectionTextView = Utils.castView(view, R.id.toool_logo_ressort_desc, "field 'sectionTextView'", AppCompatTextView.class);
    sectionTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnSmallLogoAndDescription();
      }
    });
  }

  @Override
  public void unbind() {
    OverviewPageBrowserActivity target = this.target;
    // A second call throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bigLogo = null;
    target.smallLogo = null;
    target.sectionTextView = null;

    // Listeners are removed before the view references are dropped. The small logo is checked for
    // null because it may never have been bound.
    bigLogoView.setOnClickListener(null);
    bigLogoView = null;
    if (smallLogoView != null) {
      smallLogoView.setOnClickListener(null);
      smallLogoView = null;
    }
    sectionTextView.setOnClickListener(null);
    sectionTextView = null;

    // The parent's bindings are released last.
    super.unbind();
  }
}
