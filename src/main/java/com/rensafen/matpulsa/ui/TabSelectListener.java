package com.rensafen.matpulsa.ui;

import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.rensafen.matpulsa.R;

/**
 * Keeps the pager, the action bar title and backStack in step with the tab the user picks.
 */
final class TabSelectListener implements ActionBar.TabListener {
    final MainActivity activity;
    
    TabSelectListener(MainActivity mainActivity){
    	activity = mainActivity;
    }
    
	@Override
	public final void onTabSelected(ActionBar.Tab tab) {
		// When this selection came from PageChangeListener, the pager is already on this page.
		activity.pager.setCurrentItem(tab.getPosition());

		TextView v = (TextView)activity.actionBar.getCustomView().findViewById(R.id.txtTitle); 
	    v.setText(tab.getText());
	    
	    // A false flag means this selection came from onBackPressed or setup; it is not recorded,
	    // and the flag is switched back to true.
	    if (activity.tabSelectionEnabled == false)
	    	activity.tabSelectionEnabled = true;
	    else
			activity.backStack.push(tab.getPosition());
	}
}
