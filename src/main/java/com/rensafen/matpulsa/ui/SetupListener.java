package com.rensafen.matpulsa.ui;

import android.os.Handler;

import com.rensafen.matpulsa.utils.iap.IabHelper;
import com.rensafen.matpulsa.utils.iap.IabResult;
import com.rensafen.matpulsa.utils.iap.OnIabSetupFinishedListener;
import com.rensafen.matpulsa.utils.iap.QueryInventoryFinishedListener;
import com.rensafen.matpulsa.utils.iap.QueryInventoryTask;

/**
 * Reacts to the billing setup result by starting the inventory query that decides whether the
 * premium product is owned. The query runs on a new thread through QueryInventoryTask and finishes
 * in MainActivity.inventoryListener.
 */
final class SetupListener implements OnIabSetupFinishedListener {

	final MainActivity activity;
	
	SetupListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onIabSetupFinished(IabResult result) {
		// On failure no query runs; InventoryListener is then never called, so this path neither
		// creates a banner nor wires the buy button.
		if (!result.isSuccess()) {
			
			new StringBuilder().append("Problem setting up In-app Billing: ").append(result);
			
            return;
		}
		
		// Have we been disposed of in the meantime? If so, quit.
		if (activity.billingHelper == null) return;

		// IAB is fully set up. Now, let's get an inventory of stuff we own.
		IabHelper mHelper = activity.billingHelper;
		QueryInventoryFinishedListener listener = activity.inventoryListener;
		Handler handler = new Handler();
		// The helper must not be disposed and must be set up, and the async flag is set before the
		// worker thread starts.
		mHelper.checkNotDisposed();
		mHelper.checkSetupDone("queryInventory");
		mHelper.flagStartAsync("refresh inventory");
		// The Handler passed to the task is created on the thread that delivered this callback.
		new Thread(new QueryInventoryTask(mHelper, listener, handler)).start();
	}
}
