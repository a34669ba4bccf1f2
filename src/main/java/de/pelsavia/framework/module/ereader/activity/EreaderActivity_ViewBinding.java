/*
 * Binds root of EreaderActivity to the ereader_wrapper view, in ButterKnife's generated form, and
 * clears it on unbind.
 */
package de.pelsavia.framework.module.ereader.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.pelsavia.webapp.ka.news.R;

public class EreaderActivity_ViewBinding implements Unbinder {
  private EreaderActivity target;

  public EreaderActivity_ViewBinding(EreaderActivity target) {
    // With only the activity given, lookups search its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public EreaderActivity_ViewBinding(EreaderActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or of another type.
    target.root = Utils.findRequiredViewAsType(source, R.id.ereader_wrapper, "field 'root'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    EreaderActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
  }
}
