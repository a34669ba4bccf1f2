/*
 * Base for the entries of a navigation list. It keeps an entry's menu type, id, action, list
 * position and display state, and holds the presenter passed at construction for subclasses. It
 * inflates the entry's layout into a root view, which stays null until inflateLayout runs.
 * Subclasses supply the click behaviour and redraw themselves from the stored state, because
 * setState only records the new value.
 */
package de.pelsavia.framework.module.navigation.view.listentry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.presenter.general.IPresenter;
import de.pelsavia.framework.utility.ui.UiHelperClass;

public abstract class AbstractListEntry implements IListEntry {
    
    private MenuType        type;
    private String          id;
    private ListEntryAction action;
    
    private View                root;
    private int                 position;
    /**
     * Entries start inactive until setState is called.
     */
    private ListEntryState      state  = ListEntryState.INACTIVE;
    /**
     * Shared with subclasses, which use it to resolve color resources.
     */
    protected UiHelperClass     uiHelperClass = new UiHelperClass();
    private IPresenter presenter;
    
    /**
     * Each concrete entry decides what a tap does; BaseListEntry forwards its action value to the
     * presenter.
     */
    protected abstract void onClick();
    
    
    
    //-----------------------------------------------------------------------------------------------------------------
    // Public
    //-----------------------------------------------------------------------------------------------------------------
    
    public AbstractListEntry(IPresenter presenter){
        this.presenter = presenter;
    }
    
    
    /**
     * Returns this so calls can be chained. The view is not touched here, so callers must redraw
     * afterwards; BaseListEntry does that in evalState.
     */
    @Override
    public IListEntry setState(ListEntryState st){
        state = st;
        return this;
    }
    
    /**
     * The two-argument form keeps whatever orientation the layout file declares.
     */
    @Override
    public View inflateLayout(Context context, int layout){
        return inflateLayout(context, layout, true);
    }
    
    //-----------------------------------------------------------------------------------------------------------------
    // Public
    //-----------------------------------------------------------------------------------------------------------------
    
    public View inflateLayout(Context context, int layout, boolean keepDefaultOrientation){
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means no parent layout params are applied. The result
        // replaces any earlier root, so getRoot reflects the latest inflation.
        root = inflater.inflate(layout, null);
        
        // Only a LinearLayout root is affected: with keepDefaultOrientation false it is forced
        // vertical, and other root types are left as inflated.
        if(!keepDefaultOrientation && root instanceof LinearLayout)
            ((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
        
        return root;
    }
    
    
    
    //-----------------------------------------------------------------------------------------------------------------
    // Getter & Setter
    //-----------------------------------------------------------------------------------------------------------------
    
    public MenuType getType(){
        return type;
    }
    
    public void setType(MenuType type){
        this.type = type;
    }
    
    public String getId(){
        return id;
    }
    
    public void setId(String id){
        this.id = id;
    }
    
    public ListEntryAction getAction(){
        return action;
    }
    
    public void setAction(ListEntryAction action){
        this.action = action;
    }
    
    public int getPosition(){
        return position;
    }
    
    public void setPosition(int position){
        this.position = position;
    }
    
    public View getRoot(){
        return root;
    }
    
    protected IPresenter getPresenter(){
        return presenter;
    }
    
    public ListEntryState getState(){
        return state;
    }
    
    /**
     * A logger tagged with this entry is looked up on every call.
     */
    protected Logger getLogger(){
    	return Logger.getLogger(this);
    }
}
