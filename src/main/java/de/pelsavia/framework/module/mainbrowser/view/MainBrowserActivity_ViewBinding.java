/*
 * Binds views of the main browser activity. The constructor looks up each required view by id
 * under a root view, stores the typed ones in the activity's fields, and gives clickable ones
 * debouncing listeners that call activity methods. Views with listeners are kept in private fields
 * so unbind can remove the listeners and null both those fields and the activity's references;
 * after that the binding can't be used again.
 */
package de.pelsavia.framework.module.mainbrowser.view;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.pelsavia.framework.module.mainbrowser.layout.MainWebView;
import de.pelsavia.webapp.ka.news.R;

/**
 * Set to null by unbind, which is how a second unbind call is detected.
 */
public class MainBrowserActivity_ViewBinding implements Unbinder {
  private MainBrowserActivity target;

  /**
   * Uses the window's decor view as root, so ids anywhere in the activity's window can be found.
   */
  public MainBrowserActivity_ViewBinding(MainBrowserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainBrowserActivity_ViewBinding(final MainBrowserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing under source, and uses this text to name the
    // field and method in the message. Every bound id must therefore exist in the layout.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onToolbarClick'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", FcmsToolbar.class);
    toolbarView = view;
    // DebouncingOnClickListener drops clicks that come in rapid succession, so a quick double tap
    // calls onToolbarClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarClick();
      }
    });
    // The login and logout icons both route to toolbarLoginClicked, which takes no argument, so it
    // gets no hint of which icon was tapped.
    view = Utils.findRequiredView(source, R.id.toolbar_login, "field 'login' and method 'toolbarLoginClicked'");
    target.login = Utils.castView(view, R.id.toolbar_login, "field 'login'", AppCompatImageView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_logout, "field 'logout' and method 'toolbarLoginClicked'");
    target.logout = Utils.castView(view, R.id.toolbar_logout, "field 'logout'", AppCompatImageView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarLoginClicked();
      }
    });
    // The web view and the refresh layout get only fields and no listener, which is why this
    // binding keeps no view reference for them.
    target.webView = Utils.findRequiredViewAsType(source, R.id.mainWebView, "field 'webView'", MainWebView.class);
    target.pull = Utils.findRequiredViewAsType(source, R.id.webView_pull, "field 'pull'", FcmsSwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.offlineButton, "field 'offlineButton' and method 'offlineButtonClicked'");
    target.offlineButton = Utils.castView(view, R.id.offlineButton, "field 'offlineButton'", ImageButton.class);
    offlineButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, this one passes the clicked view on.
        target.offlineButtonClicked(p0);
      }
    });
    // From here on the menu, back, logo, more, refresh and search buttons get only listeners. The
    // activity has no field for them, so only this binding holds these views.
    view = Utils.findRequiredView(source, R.id.toolbar_menu_active, "method 'toolbarMenuClicked'");
    menuActiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarMenuClicked();
      }
    });
    // The active and inactive menu icons share one handler.
    view = Utils.findRequiredView(source, R.id.toolbar_menu_inactive, "method 'toolbarMenuClicked'");
    menuInactiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarMenuClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_back_button, "method 'toolbarBackClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_logo, "method 'toolbarLogoClicked'");
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarLogoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_more, "method 'toolbarMoreClicked'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_refresh, "method 'toolbarRefreshClicked'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarRefreshClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_search, "method 'toolbarSearchClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarSearchClicked();
      }
    });
  }

  /**
   * Can be called once; a second call throws because target was already cleared.
   */
  @Override
  public void unbind() {
    MainBrowserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared first, a failure later in this method still leaves the binding
    // marked as cleared.
    this.target = null;

    target.toolbar = null;
    target.login = null;
    target.logout = null;
    target.webView = null;
    target.pull = null;
    target.offlineButton = null;

    // Detaching the listeners stops clicks from reaching the released activity after unbind.
    toolbarView.setOnClickListener(null);
    toolbarView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    offlineButtonView.setOnClickListener(null);
    offlineButtonView = null;
    menuActiveView.setOnClickListener(null);
    menuActiveView = null;
    menuInactiveView.setOnClickListener(null);
    menuInactiveView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    logoView.setOnClickListener(null);
    logoView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }

  /**
   * Views that carry a listener, kept only so unbind can detach it.
   */
  private View toolbarView;
  private View loginView;
  private View logoutView;
  private View offlineButtonView;
  private View menuActiveView;
  private View menuInactiveView;
  private View backButtonView;
  private View logoView;
  private View moreView;
  private View refreshView;
  private View searchView;
}
