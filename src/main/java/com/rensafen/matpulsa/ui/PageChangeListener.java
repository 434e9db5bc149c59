/*
 * Keeps the action bar tab in step with the page the user swipes to.
 */
package com.rensafen.matpulsa.ui;

import android.support.v4.view.ViewPager;

final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final MainActivity activity;
	
    PageChangeListener(MainActivity mainActivity) {
    	
    	activity = mainActivity;
    }

	@Override
	public final void onPageSelected(int position) {
		// Selecting the tab calls TabSelectListener.onTabSelected, which sets the pager to the
		// same page and may push it onto backStack.
		activity.getSupportActionBar().setSelectedNavigationItem(position);				
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

}
