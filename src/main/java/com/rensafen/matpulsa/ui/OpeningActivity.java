/*
 * Hosts OpeningFragment in the opening container.
 */
package com.rensafen.matpulsa.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.rensafen.matpulsa.R;

public class OpeningActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initiate the layout
		setContentView(R.layout.activity_opening);
		
	    // Get the FragmentManager
	    FragmentManager fm = getSupportFragmentManager();
	    // Look up the existing fragment
	    Fragment openingFragment = fm.findFragmentById(R.id.opening_fragment_container);
	    // if there is no fragment yet, create a new one
	    if(openingFragment == null){
	    	openingFragment = new OpeningFragment();
	        fm.beginTransaction().add(R.id.opening_fragment_container, openingFragment).commit();
	    }
	}
}
