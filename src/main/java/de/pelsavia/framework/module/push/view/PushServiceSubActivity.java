/*
 * A push-settings sub-screen for one branch of services. It reads the branch id from the "treeId"
 * intent extra and the screen title from "label". It then fetches that branch while a progress
 * dialog is shown. When the presenter answers, the entries are added straight under root on the UI
 * thread. The screen has no more-options category and no customer-topic entry.
 */
package de.pelsavia.framework.module.push.view;

import android.os.Bundle;
import android.preference.PreferenceScreen;

import de.pelsavia.framework.core.acitivity.BasePreferenceActivity;
import de.pelsavia.framework.module.push.presenter.IPushServicePresenter;
import de.pelsavia.framework.module.push.presenter.PushServicePresenterImpl;
import de.pelsavia.framework.module.push.utils.ServiceEntryMaker;
import de.pelsavia.webapp.ka.news.R;

import java.util.Map;

public class PushServiceSubActivity extends BasePreferenceActivity implements IPushServiceView 
{
	private IPushServicePresenter presenter;
	private PreferenceScreen root;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // set the title
        setTitle(getIntentTitle());
        
		addPreferencesFromResource(R.xml.settings_pushservices);

		root = (PreferenceScreen) findPreference("root_wrapper");
		presenter = new PushServicePresenterImpl(this);		
		
		showProgressDialog();
		presenter.fetchData(getTreeId());
	}	
	
	private String getTreeId()
	{
		return getIntent().getStringExtra("treeId");
	}
	
	private String getIntentTitle()
	{
		return getIntent().getStringExtra("label");
	}

	@Override
	public void goBack() 
	{
		finish();
	}

	/**
	 * isCustomerTopicEnabled is not used here. Each call adds the service entries with
	 * ServiceEntryMaker and passes a null category.
	 */
	@Override
	public void createServiceViews(Map<String, Object> serviceMap, boolean isCustomerTopicEnabled)
	{	
		doOnUiThread(() -> new ServiceEntryMaker(presenter).build(root, serviceMap, null));
	}
}
