/*
 * Shows the overview page in the main browser. In the toolbar it can swap the big logo for a small
 * logo plus a section name, and taps on any of these views go to the toolbar logo action. Creation
 * reads the badge id before the parent's onCreate, saves it back afterwards and then changes the
 * badge. It then starts the presenter and sends a page view to Webtrekk. Going back blanks the
 * page and finishes the activity.
 */
package de.pelsavia.framework.module.mainbrowser;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.utility.ui.BadgeChanger;
import de.pelsavia.webapp.ka.news.R;

import java.util.HashMap;
import java.util.Map;

import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.events.PageViewEvent;
import webtrekk.android.sdk.events.eventParams.PageParameters;

public class OverviewPageBrowserActivity extends MainBrowserActivity {
    @BindView(R.id.toolbar_logo)
    AppCompatImageView bigLogo;
    @Nullable
    @BindView(R.id.toolbar_logo_small)
    AppCompatImageView smallLogo;
    @BindView(R.id.toool_logo_ressort_desc)
    AppCompatTextView sectionTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The badge id is read before super.onCreate and saved back after it, so changeBadge works
        // with the value from before the parent's creation.
        BadgeChanger badgeChanger = new BadgeChanger(this);
        int id = badgeChanger.getId();
        super.onCreate(savedInstanceState);
        this.mainbrowserPresenter.onCreate(false);
        badgeChanger.saveId(id).changeBadge();

        trackPage();
    }

    private void trackPage() {
        try {
            // Nothing is tracked after an opt-out. Any exception from the tracking library is
            // logged and swallowed, so it cannot break onCreate.
            if (!Webtrekk.getInstance().hasOptOut()) {
                // Categories 1 and 2 are fixed to skapp and login for the page skapp/start_00.
                Map<Integer, String> pageCategories = new HashMap<>();
                pageCategories.put(1, "skapp");
                pageCategories.put(2, "login");
                PageParameters pageParameters = new PageParameters();
                pageParameters.setPageCategory(pageCategories);
                PageViewEvent pageViewEvent = new PageViewEvent("skapp/start_00");
                pageViewEvent.setPageParameters(pageParameters);
                Webtrekk.getInstance().trackPage(pageViewEvent);
            }
        }catch (Exception e){
            getLogger().error("::trackPage -> " + e.toString());
        }
    }

    @Override
    protected void doLastOperationOnBack() {
        // Loading a javascript URL that calls document.open and document.close blanks the current
        // page before finish closes the activity.
        loadContent("url", "javascript:document.open();document.close();", false);
        finish();
    }

    @Override
    public void doOnRestart() {
        // bewusst leer
    }

    public void setSectionName(String name) {
        this.mainbrowserPresenter.setSectionName(name, false ,false);
    }

    @Override
    public void hideBigLogo() {
        getUiHelper().hide(bigLogo);
    }

    @Override
    public void showSmallLogo() {
        getUiHelper().showView(smallLogo);
    }

    @Override
    public void showSectionDescription() {
        getUiHelper().showView(sectionTextView);
    }

    @Override
    public void setCustomFontOnSectionName() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/section_name_font.ttf");
        getUiHelper().setCustomFont(sectionTextView, typeFace);
    }

    @Override
    public void showSectionName(String sectionName, boolean customTypeFace) {
        // The big logo is hidden and the small logo and section view are shown before the text is
        // set. The font from the assets is applied only when customTypeFace is true.
        hideBigLogo();
        showSmallLogo();
        showSectionDescription();
        if(customTypeFace){
            this.setCustomFontOnSectionName();
        }
        getUiHelper().setTextOnTextView(sectionTextView, sectionName);
        getUiHelper().showView(sectionTextView);
    }

    /**
     * Optional lets binding succeed when the small logo is absent from the layout. All three views
     * trigger the same toolbar logo action.
     */
    @Optional
    @OnClick({R.id.toolbar_logo, R.id.toolbar_logo_small, R.id.toool_logo_ressort_desc})
    public void clickOnSmallLogoAndDescription(){
        toolbarLogoClicked();
    }

    @Override
    protected void doOnPause() {
        // Stops the customer topic refresher whenever the activity pauses.
        this.pres.stopCustomerTopicRefresher();
    }
}
