/*
 * Runnable that keeps a MainActivity reference and does nothing when run.
 */
package com.rensafen.matpulsa.ui;

final class EmptyRunnable implements Runnable {
	final MainActivity activity;
	
	EmptyRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

    @Override
    public final void run() {
    }
}
