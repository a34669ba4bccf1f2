/*
 * Decides what happens when a page must load while the device is offline. If offline cache use is
 * already on, the page loads at once; otherwise a dialog is shown on the main thread. Every way of
 * closing the dialog goes through onDialogClosed. If the device is back online, that method
 * reports reconnection through the callback; otherwise it turns on offline cache use and loads the
 * page only after the positive button.
 */
package de.pelsavia.framework.module.mainbrowser.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.navigation.view.browser.IWebView;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.StringUtilities;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

public class OfflineDialog extends BasicClass {
    public void newCreate(Context context, IWebView webView, String url, ReconnectCallback callback) {
        // Once the user has accepted offline mode, no dialog is shown for later loads.
        if (GlobalState.getInstance().useOfflineCache()) {
            webView.loadUrl(url);
            return;
        }

        // Posting to the main looper lets newCreate be called from any thread, because the dialog
        // is built and shown on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            new UiHelperClass().getAlertDialogBuilder(
                    context,
                    R.style.Theme_MaterialDialog)
                    .setTitle(context.getString(R.string.app_start_offline_titel_dialog))
                    .setMessage(getOfflineDialogMessage(context))
                    .setCancelable(true)
                    .setNegativeButton("Nein, da bleiben", (dialog, which) -> {
                        onDialogClosed(webView, url, callback, dialog, which);
                    })
                    .setPositiveButton(context.getString(R.string.app_start_apply_dialog),
                            (dialog, which) -> {
                                onDialogClosed(webView, url, callback, dialog, which);
                            })
                    .setOnCancelListener(dialog -> {
                        // Cancel is reported as 0, which matches neither button, so cancelling
                        // while offline only dismisses the dialog.
                        onDialogClosed(webView, url, callback, dialog, 0);
                    })
                    .show();

        });
    }

    private void onDialogClosed(IWebView webView, String url, ReconnectCallback callback, DialogInterface dialog, int which) {
        this.getLogger().debug("onDialogClosed: " + which);
        dialog.dismiss();

        // Being online takes precedence over the choice: whichever button was used, the callback
        // runs and the page is not loaded here. A null callback is allowed.
        if (GlobalState.getInstance().isOnline()) {
            if (callback != null) {
                callback.onReconnected();
            }
            return;
        }

        // -1 is DialogInterface.BUTTON_POSITIVE. The negative button passes -2 and, like cancel,
        // leaves the page unloaded.
        if (which == -1) {
            GlobalState.getInstance().setUseOfflineCache(true);
            webView.loadUrl(url);
        }
    }

    private String getOfflineDialogMessage(Context context) {
        // With offline cache enabled, the placeholder bibliothek_reg in the message text is
        // replaced by the configured name.
        if (FcmsProperties.getInstance().getBool("offlineCache")) {
            return new StringUtilities().replaceStringPattern(
                    context.getString(R.string.message_offline_start_dialog),
                    "bibliothek_reg",
                    context.getString(R.string.final_name_bibliothek));
        } else {
            return context.getString(R.string.message_offline_start_dialog_news_app);
        }
    }

    public interface ReconnectCallback {
        // Called when the device is online again as the dialog gets closed
        void onReconnected();
    }
}
