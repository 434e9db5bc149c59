/*
 * Starts the purchase of the premium product when the buy button is clicked, by setting the
 * billing helper's fields directly rather than through a helper method. It checks that the helper
 * is not disposed and is set up, then marks an async operation as started. Next it asks the
 * billing service for a buy intent and either launches it with request code 1000001 or reports the
 * failure to the activity's purchase listener. Every failure path calls flagEndAsync before
 * notifying the listener, so the async flag is cleared, while on a successful launch the flag is
 * left set.
 */
package com.rensafen.matpulsa.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.rensafen.matpulsa.MatPulsaApps;
import com.rensafen.matpulsa.utils.iap.IabHelper;
import com.rensafen.matpulsa.utils.iap.IabResult;
import com.rensafen.matpulsa.utils.iap.OnIabPurchaseFinishedListener;

final class BuyClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	BuyClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(View arg0) {
	    // All collaborators come from MainActivity, so this listener must only be attached after
	    // onCreate has created billingHelper; updateAdState is the only place that attaches it.
	    IabHelper mHelper = activity.billingHelper;
	    Activity act = activity;
	    String sku = MatPulsaApps.premiumProductId;
	    OnIabPurchaseFinishedListener listener = activity.purchaseListener;
	    
	    // Launch the purchase flow of the premium upgrade
	    mHelper.checkNotDisposed();
	    mHelper.checkSetupDone("launchPurchaseFlow");
	    mHelper.flagStartAsync("launchPurchaseFlow");
	    if ("inapp".equals("subs") && !mHelper.subscriptionsSupported) {
	        IabResult result = new IabResult(-1009, "Subscriptions are not available.");
	        mHelper.flagEndAsync();
	        if (listener != null) {
	            listener.onIabPurchaseFinished(result, null);
	        }
	    } else {
	        try {
	            new StringBuilder("Constructing buy intent for ").append(sku).append(", item type: ").append("inapp");
	            // The arguments are billing API version 3, this app's package, the premium SKU,
	            // the one-time "inapp" item type and an empty developer payload.
	            Bundle buyIntentBundle = mHelper.service.getBuyIntent(3, mHelper.context.getPackageName(), sku, "inapp", "");
	            // A response of 0 means the service produced a buy intent; any other code is
	            // passed to the listener with a null purchase.
	            int response = IabHelper.getResponseCodeFromBundle(buyIntentBundle);
	            if (response != 0) {
	                new StringBuilder("Unable to buy item, Error response: ").append(IabHelper.getResponseDesc(response));
	                mHelper.flagEndAsync();
	                IabResult result = new IabResult(response, "Unable to buy item");
	                if (listener != null) {
	                    listener.onIabPurchaseFinished(result, null);
	                }
	            } else {
	                PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
	                new StringBuilder("Launching buy intent for ").append(sku).append(". Request code: 1000001");
	                // The request code, listener and item type are stored on the helper before
	                // launching, so the helper holds the state of the purchase in progress when
	                // the result arrives.
	                mHelper.requestCode = 1000001;
	                mHelper.purchaseListener = listener;
	                mHelper.purchasingItemType = "inapp";
	                // The result comes back through MainActivity.onActivityResult with request
	                // code 1000001, which hands it to billingHelper.handleActivityResult first;
	                // the fill-in Intent is empty and all flags are zero.
	                act.startIntentSenderForResult(pendingIntent.getIntentSender(), 1000001, new Intent(),
	                        Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
	            }
	        } catch (IntentSender.SendIntentException e) {
	            e.printStackTrace();
	            // Launching the pending intent failed, so the async flag is cleared and a failure
	            // result is sent, as in the remote error case below.
	            mHelper.flagEndAsync();
	            IabResult result = new IabResult(-1004, "Failed to send intent.");
	            if (listener != null) {
	                listener.onIabPurchaseFinished(result, null);
	            }
	        } catch (RemoteException e) {
	            e.printStackTrace();
	            mHelper.flagEndAsync();
	            IabResult result = new IabResult(-1001, "Remote exception while starting purchase flow");
	            if (listener != null) {
	                listener.onIabPurchaseFinished(result, null);
	            }
	        }
	    }
	}
}
