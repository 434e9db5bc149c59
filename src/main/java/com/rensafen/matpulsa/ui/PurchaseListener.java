package com.rensafen.matpulsa.ui;

import android.app.AlertDialog;
import android.view.WindowManager;

import com.rensafen.matpulsa.MatPulsaApps;
import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.utils.iap.IabResult;
import com.rensafen.matpulsa.utils.iap.OnIabPurchaseFinishedListener;
import com.rensafen.matpulsa.utils.iap.Purchase;
import com.splunk.mint.Mint;

/**
 * Reports the end of a purchase flow to the user and unlocks premium on success. It returns early
 * if the activity has already released billingHelper. A failure shows an error dialog. A
 * successful premium purchase shows a thank-you dialog, sets proPurchased and calls updateAdState,
 * which removes the banner and hides the buy button.
 */
final class PurchaseListener implements OnIabPurchaseFinishedListener {

	final MainActivity activity;
	
	PurchaseListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		new StringBuilder().append("Purchase finished: ").append(result).append(", purchase: ").append(purchase);

		// if we were disposed of in the meantime, quit.
		if (activity.billingHelper == null) return;

		if (result.isFailure()) {
			String message = "Error purchasing: " + result;
			// The prefix is added twice; for example, a failure shows as "Error: Error purchasing:
			// " followed by the result text.
			message = "Error: " + message;
			try {
				new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok, null)
				.create()
				.show();
			} 
			catch(WindowManager.BadTokenException  e){
			}
			return;
		}
		else if (!MainActivity.alwaysTrue()) {
			return;
		}

        // only the premium upgrade purchase is handled
        if (purchase.sku.equals(MatPulsaApps.premiumProductId)) {
            // bought the premium upgrade!
        	try {
				new AlertDialog.Builder(activity)
				.setMessage(R.string.pro_version_thankyou)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok, null)
				.create()
				.show();
			} 
			catch(WindowManager.BadTokenException  e){
				// Here the lost window is logged through Mint, and unlocking still goes ahead
				// below.
				Mint.logException(new Exception("BadTokenException :" + e.getLocalizedMessage()));
			}
            // give user access to premium content and update the UI
            activity.proPurchased = true;
            activity.updateAdState();
        } 
	}
}
