/*
 * Receives the result of the billing inventory query, records in MainActivity whether the premium
 * product is owned, and then shows or removes ads to match. On failure nothing changes, so
 * proPurchased keeps its earlier value, which is false at start.
 */
package com.rensafen.matpulsa.ui;

import com.rensafen.matpulsa.MatPulsaApps;
import com.rensafen.matpulsa.utils.iap.IabResult;
import com.rensafen.matpulsa.utils.iap.Inventory;
import com.rensafen.matpulsa.utils.iap.QueryInventoryFinishedListener;

final class InventoryListener implements QueryInventoryFinishedListener {

	final MainActivity activity;
	
	InventoryListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		if (result.isFailure()) {
			// handle error here
			new StringBuilder().append("get inventory error. ").append(result);
		} 
		else {
			// does the user have the premium upgrade?
			activity.proPurchased = inventory.purchaseMap.containsKey(MatPulsaApps.premiumProductId);
			
			// This is the first call to updateAdState after startup, so the banner and the buy
			// button are only set up once the inventory query succeeds.
			activity.updateAdState();
		}
	}
}
