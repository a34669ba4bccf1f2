/*
 * Sets up settings screens in onCreate: the platform set-up first, then BaseActivity's shared
 * window set-up, then a login layer over the content view. The back key always goes to the
 * subclass's goBack(), and one progress dialog is created on its first show and reused after that.
 */
package de.pelsavia.framework.core.acitivity;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.login.LoginLayerHandler;
import de.pelsavia.framework.utility.ui.BaseProgressDialog;
import de.pelsavia.framework.utility.ui.UiHelperClass;

/**
 * Base of the settings screens: window set-up as BaseActivity, back to goBack(), a progress dialog
 * and the login layer over the screen's content.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity {

    protected LoginLayerHandler loginLayerHandler;
    private BaseProgressDialog waitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.onCreate(this);
        // The login layer is built on the content view, which exists only after the set-ups above.
        loginLayerHandler = new LoginLayerHandler(this, (ViewGroup) findViewById(android.R.id.content));
        loginLayerHandler.initUI();
    }

    /**
     * Back key.
     */
    public abstract void goBack();

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void showProgressDialog() {
        if (waitingDialog == null) {
            waitingDialog = new BaseProgressDialog(this, null, "Bitte warten...");
        }
        waitingDialog.showProgressDialog();
    }

    public void hideProgressDialog() {
        // Hiding before the first show does nothing, since no dialog exists yet.
        if (waitingDialog != null) {
            waitingDialog.hideProgressDialog();
        }
    }

    public void doOnUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public UiHelperClass getUiHelper() {
        return new UiHelperClass();
    }

    public Logger getLogger() {
        // The tag is the concrete subclass's simple name, as the object's class is used.
        return Logger.getLogger(this);
    }
}
