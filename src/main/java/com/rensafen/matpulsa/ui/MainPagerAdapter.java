/*
 * Supplies one TabFragment per entry in MainActivity.tabTitles, passing the page index and the
 * current purchase state.
 */
package com.rensafen.matpulsa.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment pager adapter that handles the pages of the stats tabs
 */
final class MainPagerAdapter extends FragmentPagerAdapter {
	
	final MainActivity activity;
	List<Fragment> fragments = new ArrayList<Fragment>();
	
	public MainPagerAdapter(MainActivity mainActivity, FragmentManager fm) {
		super(fm);

		activity = mainActivity;
	}

	@Override
	public final Fragment getItem(int i) {
		// The purchase state is read only when the pager asks for a new fragment, so pages that
		// already exist keep the value they were created with.
		return TabFragment.newInstance(i, activity.proPurchased);
	}

	@Override
	public final int getCount() {
		// Four pages, one for each tab title.
		return MainActivity.tabTitles.size();
	}
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position){
		return super.instantiateItem(container, position);
	}

}
