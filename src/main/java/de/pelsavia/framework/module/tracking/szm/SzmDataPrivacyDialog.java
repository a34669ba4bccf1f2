/*
 * Shows an alert dialog that displays the bundled privacy page above a checkbox bound to the
 * DATA_TRACKING preference. Each toggle writes the preference and then immediately starts or
 * terminates the IOLTracker singleton, so the choice takes effect while the dialog is still open.
 */
package de.pelsavia.framework.module.tracking.szm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.ui.AlertDialogHandler;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

public class SzmDataPrivacyDialog {

	public void show(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the dialog supplies the container through setView.
		View dialogView = layoutInflater.inflate(R.layout.data_privacy, null);

		FcmsBrowser browser = dialogView.findViewById(R.id.web_view);
		browser.getSettings().setDefaultTextEncodingName("utf-8");
		browser.loadUrl("file:///android_asset/data_privacy_content.html");

		AppCompatCheckBox dialogCheckBox = dialogView.findViewById(R.id.data_privacy_checkBox);
		// Uses the same rule as the tracker, so a user who never chose sees the box checked.
		dialogCheckBox.setChecked(userAllowsTracking());
		// The listener ignores its isChecked argument and rereads the box state in
		// evalTrackingState.
		dialogCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> evalTrackingState(dialogCheckBox));

		AlertDialog.Builder alertDialogBuilder = new UiHelperClass().getAlertDialogBuilder(context, R.style.Theme_MaterialDialog);
		alertDialogBuilder.setView(dialogView);
		alertDialogBuilder.setTitle(context.getResources().getString(R.string.data_privacy_dialog_header));

		AlertDialog alertDialog = alertDialogBuilder.create();

		AlertDialogHandler.setTextColorOnDialogButtons(alertDialog);

		alertDialog.show();
	}

	/**
	 * The preference is written before the tracker is switched, because start() reaches
	 * initSession, which reads consent from that preference and would otherwise see the old value.
	 */
	private void evalTrackingState(AppCompatCheckBox dialogCheckBox) {
		boolean isTrackingChecked = dialogCheckBox.isChecked();
		storeValueOfUser(isTrackingChecked);
		changeTrackingMode(isTrackingChecked);
	}

	/**
	 * Missing preference means allowed; any value other than "true", ignoring case, means refused.
	 */
	protected static boolean userAllowsTracking() {
		String userTrackingValue = SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.DATA_TRACKING);
		if (userTrackingValue == null) return true;

		return Boolean.parseBoolean(userTrackingValue);
	}

	private void storeValueOfUser(boolean isTrackingChecked) {
		SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.DATA_TRACKING, String.valueOf(isTrackingChecked));
	}

	private void changeTrackingMode(boolean isTrackingChecked) {
		if (isTrackingChecked) {
			IOLTracker.getInstance().start();
		} else {
			IOLTracker.getInstance().terminate();
		}
	}

}
