/*
 * Moves the pager to the page recorded in MainActivity.lastPageIndex; onResume posts it.
 */
package com.rensafen.matpulsa.ui;

final class PageRestoreRunnable implements Runnable {
	final MainActivity activity;
	
	PageRestoreRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

    @Override
    public final void run() {
    	activity.pager.setCurrentItem(MainActivity.lastPageIndex);
    }
}
