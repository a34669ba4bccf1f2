package de.pelsavia.framework.utility.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import de.pelsavia.framework.utility.BuildInfo;
import de.pelsavia.webapp.ka.news.R;

/**
 * Zeigt einen ProgressDialog
 */
public class BaseProgressDialog {


    private ProgressDialog progressDialog = null;
    private Context context;
    private String title;
    private String message;



    /**
     *
     * @param context
     * @param title Der Titel des Dialogs, wenn null dann kein Titel
     * @param message Der Inhalt des Dialogs, wenn null dann kein Inhalt
     */
    public BaseProgressDialog(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    /**
     * Zeigt den Ladevorgang
     */
    public void showProgressDialog() {
        // The dialog is built once and reused, so title and message changes after the first show
        // are not applied.
        if (progressDialog == null) {
            // Below Lollipop a different dialog style is used.
            if (new BuildInfo().getAndroidVersion() < Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(context, R.style.Theme_MaterialDialog_Progress);
            } else {
                progressDialog = new ProgressDialog(context, R.style.AlertDialogCustom);
            }
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * Versteckt den Ladevorgang
     */
    public void hideProgressDialog() {
        // Safe to call before any show; it does nothing then.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }
}
