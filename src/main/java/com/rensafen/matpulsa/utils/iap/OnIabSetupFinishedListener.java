/*
 * Callback that IabServiceConnection calls at most once with the setup outcome.
 */
package com.rensafen.matpulsa.utils.iap;

public interface OnIabSetupFinishedListener {
	void onIabSetupFinished(IabResult result);
}
