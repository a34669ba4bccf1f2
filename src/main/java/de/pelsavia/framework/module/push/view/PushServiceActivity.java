/*
 * Builds the push-notification settings screen and fills it from presenter callbacks. onCreate
 * inflates the preference XML, then init shows a progress dialog and asks the presenter to fetch
 * the top-level services (a null tree id). The presenter answers through createServiceViews. On
 * the first answer that carries the customer topic, a customer-topic category is built; later
 * answers only update its switch. The "more options" category and its service entries are added on
 * the first answer only. The switch, the login entry summary and notify all read login state from
 * GlobalState or the login callback.
 */
package de.pelsavia.framework.module.push.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.acitivity.BasePreferenceActivity;
import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.module.customertopic.CustomerTopic;
import de.pelsavia.framework.module.login.WebLoginHandler;
import de.pelsavia.framework.module.push.presenter.IPushServicePresenter;
import de.pelsavia.framework.module.push.presenter.PushServicePresenterImpl;
import de.pelsavia.framework.module.push.pushedarticle.PushNotificationSetupTask;
import de.pelsavia.framework.module.push.utils.FirebaseHelper;
import de.pelsavia.framework.module.push.utils.ServiceEntryMaker;
import de.pelsavia.webapp.ka.news.R;

import java.util.HashMap;
import java.util.Map;

import needle.Needle;

public class PushServiceActivity extends BasePreferenceActivity implements IPushServiceView {

	/**
	 * Key used to look the switch up again in the update branch of createCustomerTopicEntry and in
	 * notify.
	 */
	private static final String KEY_SWITCH_PREF_CUSTOMER_TOPICS = "pushservices_setting_switch_customertopics";
	private static final String KEY_LOG_PREF_CUSTOMER_TOPICS = "pushservices_setting_logpref_customertopics";

	private IPushServicePresenter presenter;
	private PreferenceScreen root = null;
	private Handler handler = null;
	/**
	 * Guards createCustomerTopicEntry so the customer-topic category is built once; later calls
	 * only update the existing switch.
	 */
	private boolean isInitialized = false;
	/**
	 * Set on the first createServiceViews call, so later fetches do not add the more-options
	 * category and service entries again.
	 */
	private boolean areServiceViewsCreated = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_pushservices);

		root = (PreferenceScreen) findPreference("root_wrapper");
		// A Handler made with no Looper is bound to the thread running onCreate, so every later
		// handler.post runs there.
		handler = new Handler();
		presenter = new PushServicePresenterImpl(this);
		init();
	}

	private void init() {
		showProgressDialog();
		// A null tree id asks for the top-level services; the result comes back through
		// createServiceViews.
		presenter.fetchData(null);
	}

	@Override
	public void createServiceViews(Map<String, Object> serviceMap, boolean isCustomerTopicEnabled) {
		// Posting keeps every preference change on the handler's thread, whichever thread the
		// presenter calls back on.
		handler.post(() -> {
			new CustomerTopic();
			// This runs before the once-only guard, so each fetch, including refetches after
			// login, refreshes the customer-topic switch.
			if (presenter.isCustomerTopic(serviceMap)) {
				createCustomerTopicEntry(isCustomerTopicEnabled);
			}

			if (areServiceViewsCreated) {
				return;
			}
			areServiceViewsCreated = true;

			PreferenceCategory moreOptionsCategory = new PreferenceCategory(this);
			moreOptionsCategory.setTitle(getResources().getString(R.string.customer_topics_settings_more_title));
			root.addPreference(moreOptionsCategory);

			Preference moreOptionsSummary = new Preference(this);
			moreOptionsSummary.setSummary(getResources().getString(R.string.pushservices_settings_summary));
			getUiHelper().setColorOnPreferenceSummary(moreOptionsSummary, getUiHelper().getColor(this, R.color.settings_auto_download_summary_text_color));
			moreOptionsCategory.addPreference(moreOptionsSummary);

			// The service map and the new category go to ServiceEntryMaker, which builds the
			// service entries under root.
			new ServiceEntryMaker(presenter).build(root, serviceMap, moreOptionsCategory);
		});
	}

	/**
	 * On the first call this builds the category: a summary, the switch, then the login entry. The
	 * switch is checked from isCustomerTopicEnabled alone and enabled only if the user is logged
	 * in. On later calls it posts an update to the main thread that checks the switch only when
	 * the topic is enabled and the user is logged in, and enables it only when logged in. For
	 * example, enabled=true while logged out gives an unchecked, disabled switch.
	 */
	private void createCustomerTopicEntry(boolean isCustomerTopicEnabled) {
		if (!isInitialized) {
			isInitialized = true;
			PreferenceCategory customerTopicCategory = new PreferenceCategory(this);
			customerTopicCategory.setTitle(getResources().getString(R.string.customer_topics_settings_title));
			CheckBoxPreference customerTopicsSwitch = createCustomerTopicsToggle(this, KEY_SWITCH_PREF_CUSTOMER_TOPICS);
			Preference customerTopicsPref = createCustomerTopicsLogin();
			root.addPreference(customerTopicCategory);

			Preference customerTopicSummary = new Preference(this);
			customerTopicSummary.setSummary(getResources().getString(R.string.customer_topics_settings_summary));
			getUiHelper().setColorOnPreferenceSummary(customerTopicSummary , getUiHelper().getColor(this, R.color.settings_auto_download_summary_text_color));

			customerTopicCategory.addPreference(customerTopicSummary);
			customerTopicCategory.addPreference(customerTopicsSwitch);
			// The listener is attached before setChecked below; setChecked does not call the
			// change listener, so the presenter is not asked to change the subscription during
			// setup.
			customerTopicsSwitch.setOnPreferenceChangeListener(new CustomerTopicsSwitchListener(presenter));
			customerTopicCategory.addPreference(customerTopicsPref);

			customerTopicsSwitch.setChecked(isCustomerTopicEnabled);
			customerTopicCategory.addPreference(customerTopicsPref);
		} else {
			Needle.onMainThread().execute(() -> {
				CheckBoxPreference customerTopicsSwitch = (CheckBoxPreference) findPreference(KEY_SWITCH_PREF_CUSTOMER_TOPICS);
				if (customerTopicsSwitch != null) {
					customerTopicsSwitch.setChecked(isCustomerTopicEnabled && isUserLogged());
					customerTopicsSwitch.setEnabled(isUserLogged());
				}
			});
		}
	}

	/**
	 * Two login paths, chosen by WebLoginHandler.shouldUseWebview(). Without the webview,
	 * refreshLoginPref sets the click action to show the login layer. Its login callback refreshes
	 * the entry and refetches data. With the webview, a click starts another activity and passes
	 * the login url as the "url" extra.
	 */
	private Preference createCustomerTopicsLogin() {
		Preference customerTopicsLogPref = new Preference(this);
		customerTopicsLogPref.setKey(KEY_LOG_PREF_CUSTOMER_TOPICS);
		if (!WebLoginHandler.shouldUseWebview()) {
			customerTopicsLogPref.setTitle(getResources().getString(R.string.customer_topics_settings_login_title));
			customerTopicsLogPref.setSummary(getCustomerTopicDescription(this, isUserLogged()));
			getUiHelper().setColorOnPreferenceSummary(customerTopicsLogPref, getUiHelper().getColor(this, R.color.settings_auto_download_summary_text_color));
			customerTopicsLogPref.setOnPreferenceClickListener(preference -> loginLayerHandler.loadContent("view", "loginlayer"));
			refreshLoginPref(customerTopicsLogPref, isUserLogged());
			// The callback expects args[0] to be a Boolean. A missing argument or a failed cast is
			// logged and treated as logged out. The refetch then runs createServiceViews again,
			// which updates the switch.
			loginLayerHandler.setLoginCallback(args -> Needle.onMainThread().execute(() -> {
				boolean isUserLogged = false;
				try {
					isUserLogged = (Boolean)args[0];
				} catch (Exception e) {
					getLogger().error(e);
				}
				refreshLoginPref(customerTopicsLogPref, isUserLogged);
				presenter.fetchData(null);
			}));
		} else {
			customerTopicsLogPref.setTitle(getResources().getString(R.string.customer_topics_settings_login_title));
			customerTopicsLogPref.setSummary(getCustomerTopicDescription(this, isUserLogged()));
			customerTopicsLogPref.setOnPreferenceClickListener(preference -> {
				Map<String, String> extras = new HashMap<>();
				extras.put("url", WebLoginHandler.url());
				BaseActivity.startActivity(this, 2022, 2011, extras);
				return true;
			});
		}

		return customerTopicsLogPref;
	}

	/**
	 * Sets the click action to show the login layer. The summary reads the current login state
	 * from GlobalState at call time.
	 */
	private void refreshLoginPref(Preference customerTopicsLogPref, boolean isUserLogged) {
		customerTopicsLogPref.setOnPreferenceClickListener(preference -> {
			loginLayerHandler.show();
			return true;
		});
		customerTopicsLogPref.setSummary(getCustomerTopicDescription(this, isUserLogged()));
	}

	/**
	 * Returns a switch-styled checkbox with the given key. It is enabled only while the user is
	 * logged in.
	 */
	private CheckBoxPreference createCustomerTopicsToggle(Context context, String key) {
		CheckBoxPreference customerTopicsSwitch = new CheckBoxPreference(context);

		customerTopicsSwitch.setWidgetLayoutResource(R.layout.preference_switch_layout);
		customerTopicsSwitch.setKey(key);
		customerTopicsSwitch.setTitle(R.string.customer_topics_settings_switch_title);
		customerTopicsSwitch.setSummary(context.getResources().getString(R.string.customer_topics_settings_switch_subtitle));

		getUiHelper().setColorOnPreferenceSummary(customerTopicsSwitch, getUiHelper().getColor(this, R.color.settings_auto_download_summary_text_color));
		setState(customerTopicsSwitch, isUserLogged());

		return customerTopicsSwitch;
	}

	private void setState(Preference customerTopicsSwitch, boolean enabled) {
		customerTopicsSwitch.setEnabled(enabled);
	}

	private boolean isUserLogged() {
		return GlobalState.getInstance().isLogged();
	}

	/**
	 * True selects the logged-in text, false the logged-out text.
	 */
	private String getCustomerTopicDescription(Context context, boolean isSwitchEnabled) {
		Resources resources = context.getResources();
		String prefLoginDesc;
		if (isSwitchEnabled) {
			prefLoginDesc = resources.getString(R.string.customer_topics_settings_user_login_state);
		} else {
			prefLoginDesc = resources.getString(R.string.customer_topics_settings_user_logout_state);
		}
		return prefLoginDesc;
	}

	@Override
	public void goBack() {
		// When toggleLogin returns true, the back action is used up by the login layer and the
		// activity stays open.
		if (loginLayerHandler.toggleLogin()) {
			return;
		}
		finish();
	}

	/**
	 * Null or empty params are ignored. Otherwise params[0] is read as the login flag. On the
	 * handler's thread it enables or disables the switch and sets the login entry's summary to
	 * match.
	 */
	@Override
	public void notify(Object... params) {
		try {
			if (params != null && params.length != 0) {
				handler.post(() -> {
					boolean isUserLogged = (boolean) params[0];
					CheckBoxPreference customerTopicsSwitch = (CheckBoxPreference) findPreference(KEY_SWITCH_PREF_CUSTOMER_TOPICS);
					setState(customerTopicsSwitch, isUserLogged);
					Preference customerTopicsLogPref = findPreference(KEY_LOG_PREF_CUSTOMER_TOPICS);
					customerTopicsLogPref.setSummary(getCustomerTopicDescription(this, isUserLogged));
				});
			}
		} catch (Exception e) {
			getLogger().error(e);
		}
	}

	/**
	 * Static, so the listener holds only the presenter and no reference to the activity.
	 */
	private static class CustomerTopicsSwitchListener implements Preference.OnPreferenceChangeListener {
		private final IPushServicePresenter presenter;

		private CustomerTopicsSwitchListener(IPushServicePresenter presenter) {
			this.presenter = presenter;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// Returning false makes the preference framework reject the change, so the checkbox
			// keeps its old value when offline or when enabling fails.
			boolean result = false;

			if (GlobalState.getInstance().isOnline()) {
				try {
					boolean isEnabled = (boolean) newValue;
					// The application context is used so the task does not hold on to the
					// activity.
					PushNotificationSetupTask notificationSetupTask = new PushNotificationSetupTask(preference.getContext().getApplicationContext(), null);
					presenter.enablePushService(isEnabled, "customerTopic", null, notificationSetupTask, new FirebaseHelper());
					result = true;
				} catch (Exception e) {
					Logger.getLogger(CustomerTopicsSwitchListener.class).error(e);
					result = false;
				}
			} else {
				Toast.makeText(preference.getContext(), R.string.message_offline_start_dialog_news_app, Toast.LENGTH_SHORT).show();
			}

			return result;
		}
	}
}
