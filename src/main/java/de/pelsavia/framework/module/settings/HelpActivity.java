package de.pelsavia.framework.module.settings;

import android.os.Bundle;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.utility.web.UrlLoader;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.databinding.SettingsHelpBinding;

/**
 * Help screen of the kiosk and e-paper settings (2006): the help page of the portal in the
 * layout's web view. The settings open it only while the app is online.
 */
public class HelpActivity extends BaseActivity {

    /** Path of the help page on the portal; UrlLoader puts the base domain in front. */
    static final String HELP_PATH = "/hilfe";

    /**
     * It is kept as a field because goBack needs the web view's history.
     */
    private SettingsHelpBinding binding;

    @Override
    public void onCreate(Bundle bundle) {
        // The layout is set before super.onCreate, so the base class finds the toolbar.
        binding = SettingsHelpBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        super.onCreate(bundle);

        setTitle(getString(R.string.settings_kiosk_ePaper_help_title));
        initToolbar();

        // The path is relative. The pages opened from here form the history that goBack walks.
        new UrlLoader().handleUrl(binding.helpWebView, HELP_PATH);
    }

    /**
     * Back goes back within the help pages first.
     */
    @Override
    public void goBack() {
        // Each back press steps one page back, and only on the first page does it close the
        // screen.
        if (binding.helpWebView.canGoBack()) {
            binding.helpWebView.goBack();
        } else {
            finish();
        }
    }
}
