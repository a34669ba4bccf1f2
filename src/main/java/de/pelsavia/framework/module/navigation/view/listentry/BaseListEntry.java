/*
 * A list entry that draws itself from its stored state. Inflating a layout first resolves active
 * and inactive colors for the entry's menu type. evalState then fills the title, applies
 * background, text and icon colors for the current state, and loads that state's icon from a URL.
 * Clicks forward the action value to the presenter, and entries whose action value is "version"
 * show the app version instead of their title. The pixel fields are only stored and queried.
 */
package de.pelsavia.framework.module.navigation.view.listentry;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.pelsavia.framework.module.navigation.presenter.general.IPresenter;
import de.pelsavia.framework.module.navigation.view.general.AppInformation;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.web.ImageDownloader;
import de.pelsavia.webapp.ka.news.R;

public class BaseListEntry extends AbstractListEntry {

    private String title;
    private String iconUrl;         // Url to the icon of the menu entry
    private String iconUrlActive;   // Url to the icon of the menu entry (Active status)
    /**
     * The four colors stay -1 until initColors sets them for a known menu type; -1 read as an ARGB
     * int is opaque white.
     */
    private int    backgroundColorActive = -1;
    private int    backgroundColorInActive = -1;
    private int    textColorActive = -1;
    private int    textColorInActive = -1;
    /**
     * pixel and gaPixel are only held for callers; this class reads them only in the getters and
     * has-checks.
     */
    private String pixel = null;
    private String gaPixel;


    public BaseListEntry(IPresenter presenter) {
        super(presenter);
    }

    /**
     * ------------------------------------------------------------------------------------------------------------
     * Getter and Setter.
     *
     * ------------------------------------------------------------------------------------------------------------
     */

    public String getIconUrlActive(){
        return iconUrlActive;
    }

    public void setIconUrlActive(String iconUrlActive){
        this.iconUrlActive = iconUrlActive;
    }

    public String getIconUrl(){
        return iconUrl;
    }

    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }

    public String getTitle() {

        // Reads the field directly, so version entries still keep their stored title.
        String title = this.title;

        // Needs an inflated root, since the version text is taken from the root view's context.
        if(isVersionEntry())
            title = AppInformation.version(getRoot().getContext());

        return title;
    }

    public boolean isVersionEntry() {
        // Calling equalsIgnoreCase on the literal tolerates a null action value, but the action
        // itself must be set.
        return "version".equalsIgnoreCase(getAction().getValue());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Overwrite
    //-----------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(){
        getLogger().debug("::onClick");
        // The presenter receives this entry together with its action value and decides what the
        // action does.
        getPresenter().triggerAction(this,getAction().getValue());
    }

    public String toString() {

        try {
            // Any failure while building the text, such as a missing action, is logged and an
            // empty string is returned.
            return "Title: " + title + ", Type: " + getType() + ", ActionType: " + getAction().getType() + ", ActionValue: " + getAction().getValue();
        }catch (Exception e){
        	getLogger().error(e);
            return "";
        }
    }

    public void evalState(){

        // Before inflateLayout there is nothing to draw, so the call is skipped. The content from
        // doOnEvalState is written before setLayout applies colors and the icon.
        if(getRoot() != null) {
            doOnEvalState();
            setLayout();
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Private
    //-----------------------------------------------------------------------------------------------------------------

    private void setLayout(){

        // Starts from the inactive look; only the ACTIVE and DISABLE cases replace it.
        int            bgColor   = backgroundColorInActive;
        int            textColor = textColorInActive;
		String         iconUrl   = this.iconUrl;
		Context        context   = getRoot().getContext();
        ImageView iconView  = getIconView();

        switch (getState()){
            // Active entries switch to the active colors and the active icon URL, and the icon is
            // tinted with the active text color.
            case ACTIVE:
                bgColor   = backgroundColorActive;
                textColor = textColorActive;
                iconUrl   = iconUrlActive;
                iconView.setColorFilter(textColor);
                break;
            // Disabled entries take fixed offline colors from resources, keep the inactive icon
            // URL and leave the icon's color filter unchanged.
            case DISABLE:
                bgColor   = uiHelperClass.getColor(context, R.color.listViewEntry_background_offline_color);
                textColor = uiHelperClass.getColor(context, R.color.listViewEntry_text_offline_color);
                break;
            // Any other state, including INACTIVE, tints the icon with the inactive text color.
            default:
                iconView.setColorFilter(textColor);
                break;
        }

        getRoot().setBackgroundColor(bgColor);
        getTitleTextView().setTextColor(textColor);
		
		// The icon is reloaded on every evalState, so a state change also swaps the picture.
		assignIconUrl(context, iconUrl, iconView);
    }

    private void assignIconUrl(Context context, String iconUrl, ImageView iconView) {
        // BaseClass turns the stored value into an HTTPS URL before ImageDownloader loads it into
        // the view.
        new ImageDownloader()
                .load(context, BaseClass.getInstance().buildBaseUrlHttps(iconUrl), iconView, null);
    }

    /**
     * This method can be overwritten to set custom content
     */
    protected void doOnEvalState(){

        // The id must be set here, because a null id makes equalsIgnoreCase throw.
        getTitleTextView().setText(getTitle());

        // For these two ids the title view is hidden, and nothing in this class makes it visible
        // again.
        if(getId().equalsIgnoreCase("share") || getId().equalsIgnoreCase("abodetailseite"))
            getTitleTextView().setVisibility(View.GONE);
    }

    private TextView getTitleTextView(){
        return getRoot().findViewById(R.id.list_entry_text);
    }

    public ImageView getIconView(){
        return getRoot().findViewById(R.id.list_entry_icon);
    }

    @Override
    public View inflateLayout(Context context, int layout, boolean keepDefaultOrientation){
        // Colors depend on getType, so setType must be called before inflating; a null type makes
        // the switch throw NullPointerException.
        initColors(context);
        return super.inflateLayout(context, layout, keepDefaultOrientation);
    }

    private void initColors(final Context context) {

        // menuBottom and detailMenuBottom use the same bottom-menu color resources.
        switch (getType()) {
            case menuBottom:
                backgroundColorActive = uiHelperClass.getColor(context, R.color
                        .menu_bottom_active_backgroundColor);
                backgroundColorInActive = uiHelperClass.getColor(context, R.color
                        .menu_bottom_inactive_backgroundColor);
                textColorActive = uiHelperClass.getColor(context, R.color
                        .menu_bottom_active_textColor);
                textColorInActive = uiHelperClass.getColor(context, R.color
                        .menu_bottom_inactive_textColor);
                break;
            case detailMenuBottom:
                backgroundColorActive = uiHelperClass.getColor(context, R.color
                        .menu_bottom_active_backgroundColor);
                backgroundColorInActive = uiHelperClass.getColor(context, R.color
                        .menu_bottom_inactive_backgroundColor);
                textColorActive = uiHelperClass.getColor(context, R.color
                        .menu_bottom_active_textColor);
                textColorInActive = uiHelperClass.getColor(context, R.color
                        .menu_bottom_inactive_textColor);
                break;
            case menuSideways:
                backgroundColorActive = uiHelperClass.getColor(context, R.color
                        .sideways_active_backgroundColor);
                backgroundColorInActive = uiHelperClass.getColor(context, R.color
                        .sideways_inactive_backgroundColor);
                textColorActive = uiHelperClass.getColor(context, R.color
                        .sideways_active_textColor);
                textColorInActive = uiHelperClass.getColor(context, R.color
                        .sideways_inactive_textColor);
                break;
            case overflow:
                backgroundColorActive = uiHelperClass.getColor(context, R.color
                        .overflow_active_backgroundColor);
                backgroundColorInActive = uiHelperClass.getColor(context, R.color
                        .overflow_inactive_backgroundColor);
                textColorActive = uiHelperClass.getColor(context, R.color
                        .overflow_active_textColor);
                textColorInActive = uiHelperClass.getColor(context, R.color
                        .overflow_inactive_textColor);
                break;
            // An unmatched type is logged as a panic and the colors stay at -1.
            default:
                getLogger().panic("Der MenuTyp " + getType() + " konnte keinem Wert zugewiesen werden.");
                break;
        }
    }

    public String getPixel() {
	    return pixel;
    }
    
    public boolean hasPixel() {
    	// TextUtils.isEmpty treats null and "" alike, so both count as having no pixel.
    	return !TextUtils.isEmpty(pixel);
    }

    public void setPixel(final String pixel) {
    	this.pixel = pixel;
    }
    
    public String getGaPixel() {
    	return gaPixel;
    }
    
    public void setGaPixel(final String gaPixel) {
    	this.gaPixel = gaPixel;
    }
    
    public boolean hasGaPixel() {
    	return !TextUtils.isEmpty(gaPixel);
    }
}
