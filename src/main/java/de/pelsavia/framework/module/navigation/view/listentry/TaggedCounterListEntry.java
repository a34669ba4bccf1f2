/*
 * A list entry that also shows a number. After the base drawing, it writes the counter into the
 * counter view, showing that view's parent when the counter is positive and hiding it otherwise.
 */
package de.pelsavia.framework.module.navigation.view.listentry;

import android.view.View;
import android.widget.TextView;

import de.pelsavia.framework.module.navigation.presenter.general.IPresenter;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

public class TaggedCounterListEntry extends BaseListEntry {

	/**
	 * Only values above 0 are displayed: 3 shows "3", while 0 or a negative value hides the
	 * counter's parent view.
	 */
	private int counter = 0;

	public TaggedCounterListEntry(IPresenter presenter){
		super(presenter);
	}
	
	/**
	 * ------------------------------------------------------------------------------------------------------------
	 * Overwrite to set custom Layout 
	 *
	 * ------------------------------------------------------------------------------------------------------------
	 */
	
	@Override
	public void evalState(){

		super.evalState();
		
		// The base already skips drawing without a root; this guard stops the counter lookup on a
		// null root.
		if(getRoot() == null)
			return;
		
		 TextView counterTextView = getCounterTextView();
			
		// A layout without a counter view is left as the base drew it.
		if(counterTextView != null){
			UiHelperClass uhc = new UiHelperClass();
			
			if(shouldCounterBeShown()){
				counterTextView.setText(""+counter);
				uhc.showView((View) counterTextView.getParent());
			}else{
				uhc.hide((View) counterTextView.getParent());
			}
		}
	}
	
	private boolean shouldCounterBeShown() {
		return counter > 0;
	}

	private TextView getCounterTextView(){
		return (TextView) getRoot().findViewById(R.id.list_entry_counter);
	}
	
	/**
	 * Only stores the value; evalState must run again for the change to appear.
	 */
	public void setCounter(int counter) {
		this.counter = counter;
	}
}
