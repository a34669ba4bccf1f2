/*
 * Base class for the screens shown inside the login layer, holding the layer handler, its context,
 * the parent view and navigation state. Subclasses supply initLayout and addEventOnBack; show runs
 * them on the main thread in a fixed order around the handler's content and header updates. Shared
 * helpers inflate full-size layouts, resolve labels from resources or configuration, hide the
 * keyboard on focus loss, resolve configured URLs and hand a URL over to the main browser.
 */
package de.pelsavia.framework.module.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.mainbrowser.OverviewPageBrowserActivity;
import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.ResultCode;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import java.util.HashMap;
import java.util.Map;

public abstract class Screen extends BasicClass {
    protected LoginLayerHandler screen = null;
    protected Context context = null;
    protected ViewGroup parent = null;
    /**
     * back names the screen to return to and name is this screen's own label; subclasses compare
     * both against the label getters below.
     */
    protected String back = null;
    protected String name = null;
    protected boolean isBack = false;
    protected UiHelperClass uiHelperClass = new UiHelperClass();

    protected abstract void initLayout();

    protected abstract void addEventOnBack();


    protected Screen(LoginLayerHandler screen, ViewGroup parent, String back, String name, boolean isBack) {
        this.screen = screen;
        // The context comes from the layer handler; getBackButton and loadUrlInMainBrowser cast it
        // to Activity.
        this.context = screen.getContext();
        this.parent = parent;
        this.back = back;
        this.name = name;
        this.isBack = isBack;
    }

    protected void show() {
        // Posted to the main looper so the view work runs on the UI thread, whichever thread calls
        // show.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The password screen leaves the please-wait indicator as it is; every other screen
            // turns it off.
            if (!name.equals(getPassString())) {
                screen.togglePleaseWait(false);
            }

            // Old content is removed before initLayout adds the new layout, and addEventOnBack
            // runs last, after the header has been adjusted.
            screen.removeContent();

            initLayout();//inflate Layout

            screen.adjustArrowAndText(isBack);
            screen.adjustHeader(name);

            addEventOnBack();
        });
    }


    protected ViewGroup inflateLayout(int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so the layout's own root params are dropped; the MATCH_PARENT
        // params below make it fill the layer instead.
        ViewGroup view = (ViewGroup) inflater.inflate(layoutId, null);
        view.setBackgroundColor(view.getContext().getResources().getColor(R.color.login_loggedIn_item_background));

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(relativeParams);
        return view;
    }

    protected View getBackButton() {
        // Looked up in the whole activity, not in this screen's layout; it may return null, which
        // the subclasses check.
        return ((Activity) context).findViewById(R.id.login_header_back_wraper);
    }

    protected String getLogString() {
        return context.getResources().getString(R.string.login_log);
    }

    protected String getRegString() {
        // A configured title wins; null, empty or the literal "null" falls back to the bundled
        // label.
        String title = FcmsProperties.getInstance().getString("registerTitle");
        if (title == null || title.isEmpty() || "null".equals(title)) {
            title = context.getResources().getString(R.string.login_reg);
        }
        return title;
    }

    protected String getPassString() {
        return context.getResources().getString(R.string.login_pass);
    }

    String getForgotUsernameString() {
        return context.getString(R.string.login_forgot_username);
    }

    protected String getUserdataString() {
        return context.getResources().getString(R.string.login_userdata);
    }

    protected void setOnFocusChangedListener(EditText input) {
        if (input == null) {
            getLogger().panic("Fehler beim Setzen des OnFocusChangedListeners: input == null");
            return;
        }
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus loss acts: the field's focus is cleared and the soft keyboard is
                // hidden.
                if (!hasFocus) {
                    toggleKeyboard(input);
                }
            }
        });
    }

    private void toggleKeyboard(EditText input) {
        input.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * Hide the login layer and pass the url to the main browser.
     */
    protected void loadUrlInMainBrowser(Context context, String url) {
        // The layer is hidden first in every branch; the URL goes into a map under
        // urlToLoadInMainBrowser for a started activity.
        screen.hide();
        Map<String, String> map = new HashMap<>();
        map.put("urlToLoadInMainBrowser", url);

        // Inside the overview browser the URL is loaded directly; other activities start a new one
        // with a result code from ResultCode, and non-activity contexts use -2.
        if (context instanceof OverviewPageBrowserActivity) {
            ((MainBrowserActivity) context).loadContent("url", url, false);
        } else if (context instanceof Activity) {
            BaseActivity.startActivity(context, ResultCode.getInstance().getResultCode((Activity) context), 2000, map);
        } else {
            BaseActivity.startActivity(context, -2, 2000, map);
        }
    }

    protected boolean shouldShowNativeForm(String url) {
        // The native form is chosen exactly when inspectUrl yields an empty string.
        String urlInspected = inspectUrl(url);
        return "".equals(urlInspected);
    }

    protected String inspectUrl(String url) {
        if (url == null || url.isEmpty() || "null".equals(url)) {
            return "";
        }
        if (url.startsWith("http")) {
            return url;
        }

        return BaseClass.getInstance().buildBaseUrl(url);
    }
}
