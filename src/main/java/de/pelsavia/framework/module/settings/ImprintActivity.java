package de.pelsavia.framework.module.settings;

import android.os.Bundle;
import android.webkit.WebView;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.webapp.ka.news.R;

/**
 * Shows the imprint the config holds (extra IMPRINT_CONTENT, HTML) in the web view of the generic
 * web page layout; links in it resolve against the portal's domain.
 */
public class ImprintActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        // The layout is set before super.onCreate, so the base class finds the toolbar.
        setContentView(R.layout.activity_web_view);
        super.onCreate(bundle);

        setTitle(getString(R.string.profile_activity_imprint));
        initToolbar();

        String content = getIntent().getStringExtra(ProfileActivity.IMPRINT_CONTENT);
        WebView webView = findViewById(R.id.webView);
        // With the portal domain as base URL, relative links and images in the imprint resolve
        // there.
        webView.loadDataWithBaseURL(BaseClass.getInstance().getBaseDomainWithScheme(),
                content != null ? content : "", "text/html", "UTF-8", null);
    }

    @Override
    public void goBack() {
        finish();
    }
}
