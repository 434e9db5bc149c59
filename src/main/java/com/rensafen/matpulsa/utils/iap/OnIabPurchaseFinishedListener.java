/*
 * Callback that receives a purchase flow's result together with the resulting Purchase.
 */
package com.rensafen.matpulsa.utils.iap;

public interface OnIabPurchaseFinishedListener {
	void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
