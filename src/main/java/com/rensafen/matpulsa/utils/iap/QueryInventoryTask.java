/*
 * Runnable meant for a worker thread. It fills a new Inventory through helper.queryPurchases,
 * clears the helper's async flag, and posts the outcome to the listener on the handler's thread.
 */
package com.rensafen.matpulsa.utils.iap;

import android.os.Handler;

/**
 * Queries the owned purchases off the main thread and posts the result back through the handler.
 */
public final class QueryInventoryTask implements Runnable {
	final IabHelper helper;
	final QueryInventoryFinishedListener listener;
	final Handler handler;

	public QueryInventoryTask(IabHelper helper, QueryInventoryFinishedListener listener, Handler handler) {
		this.helper = helper;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void run() {
		final Inventory inventory = new Inventory();
		int response = helper.queryPurchases(inventory);
		final IabResult result = response == 0
				? new IabResult(0, "Owned items read")
				: new IabResult(response, "Could not read the owned items");
		// This runs whatever the query's outcome, and before the listener is reached.
		helper.flagEndAsync();
		// If the helper is disposed or there is no listener, the result is dropped, even though
		// the query has already run.
		if (!helper.disposed && listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A failed query hands the listener null instead of a partly filled inventory.
					listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
				}
			});
		}
	}
}
