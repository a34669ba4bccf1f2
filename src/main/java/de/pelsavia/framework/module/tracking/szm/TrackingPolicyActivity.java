/*
 * Full-screen counterpart of the privacy dialog: it loads the same asset page into the bound web
 * view, checks the consent box from the stored preference, and on each toggle stores the new value
 * and starts or terminates the IOLTracker. The page also gets a JavaScript bridge, and back
 * navigation closes the activity.
 */
package de.pelsavia.framework.module.tracking.szm;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.web.BaseJavascriptInterface;
import de.pelsavia.webapp.ka.news.R;

public class TrackingPolicyActivity extends BaseActivity {

	@BindView(R.id.web_view)
	BaseWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.data_privacy);
		super.onCreate(savedInstanceState);

		initToolbar();

		initWebView();
	}


	private void initWebView() {
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadUrl("file:///android_asset/data_privacy_content.html");

		AppCompatCheckBox dialogCheckBox = findViewById(R.id.data_privacy_checkBox);
		// Initial state follows the shared rule, so no stored value shows as checked.
		dialogCheckBox.setChecked(userAllowsTracking());
		dialogCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> evalTrackingState(dialogCheckBox));

		// Exposes the base bridge to page scripts under the name "Android".
		webView.addJavascriptInterface(new JavascriptInterface(webView), "Android");
	}

	/**
	 * Back closes the activity instead of stepping back through the web view's history.
	 */
	@Override
	public void goBack() {
		finish();
	}

	/**
	 * Storing comes first so that start() and its consent check read the new value.
	 */
	private void evalTrackingState(AppCompatCheckBox dialogCheckBox) {
		boolean isTrackingChecked = dialogCheckBox.isChecked();
		SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.DATA_TRACKING, String.valueOf(isTrackingChecked));
		changeTrackingMode(isTrackingChecked);
	}

	/**
	 * Missing preference means allowed; any value other than "true", ignoring case, means refused.
	 */
	private boolean userAllowsTracking() {
		String userTrackingValue = SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.DATA_TRACKING);
		if (userTrackingValue == null) return true;

		return Boolean.parseBoolean(userTrackingValue);
	}

	private void changeTrackingMode(boolean isTrackingChecked) {
		if (isTrackingChecked) {
			IOLTracker.getInstance().start();
		} else {
			IOLTracker.getInstance().terminate();
		}
	}

	/**
	 * Adds nothing to the base bridge; the constructor takes an FcmsBrowser, which the BaseWebView
	 * field is passed as.
	 */
	@SuppressWarnings("WeakerAccess")
	private static class JavascriptInterface extends BaseJavascriptInterface {

		private JavascriptInterface(FcmsBrowser webView) {
			super(webView);
		}

	}
}
