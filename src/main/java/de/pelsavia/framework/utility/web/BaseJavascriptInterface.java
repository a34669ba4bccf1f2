package de.pelsavia.framework.utility.web;

import android.webkit.JavascriptInterface;

import de.pelsavia.framework.module.datepicker.DatePicker;
import de.pelsavia.framework.module.datepicker.DatePickerValues;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.BasicClass;

/**
 * Base of the app's JavaScript bridges (registered as "Android" on a web view). It holds the web
 * view the bridge belongs to; the subclasses add the @JavascriptInterface methods their pages call.
 */
public class BaseJavascriptInterface extends BasicClass {

    /**
     * The page's results go back through this view, e.g. selectDate.
     */
    protected FcmsBrowser webView;

    public BaseJavascriptInterface(FcmsBrowser webView) {
        this.webView = webView;
    }

    /**
     * Shows the date picker of the e-paper archive; the picked day goes back to the page as
     * selectDate(unix seconds).
     *
     * @param values JSON, see DatePickerValues
     */
    @JavascriptInterface
    public void showDatePicker(String values) {
        // A page can send any text, so bad values are logged here instead of being thrown back
        // into the bridge. JavascriptInterface methods are not called on the main thread.
        try {
            new DatePicker().show(webView, new DatePickerValues(values));
        } catch (Exception e) {
            getLogger().error("showDatePicker: " + values + " -> " + e);
        }
    }
}
