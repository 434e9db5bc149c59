/*
 * Receives the billing service's binder and stores its interface on the shared IabHelper. It then
 * checks whether in-app and subscription billing are supported, and reports the outcome to the
 * setup listener. It writes the helper's service, subscriptionsSupported and setupDone fields,
 * which the helper reads later. A disconnect only clears service.
 */
package com.rensafen.matpulsa.utils.iap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Finishes the helper's set-up once the billing service is bound: it needs billing version 3 for
 * in-app items, and notes whether subscriptions are supported.
 */
public final class IabServiceConnection implements ServiceConnection {
	final IabHelper helper;
	final OnIabSetupFinishedListener listener;

	public IabServiceConnection(IabHelper helper, OnIabSetupFinishedListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// If the helper was disposed before the bind completed, it gets no service and the
		// listener is never called.
		if (helper.disposed)
			return;
		helper.service = IInAppBillingService.Stub.asInterface(binder);
		String packageName = helper.context.getPackageName();
		try {
			// A non-zero answer ends setup with that code, and setupDone stays false.
			int response = helper.service.isBillingSupported(3, packageName, "inapp");
			if (response != 0) {
				helper.subscriptionsSupported = false;
				listener.onIabSetupFinished(new IabResult(response, "The store offers no in-app billing"));
				return;
			}
			// This line runs only once in-app billing works. A non-zero answer here marks
			// subscriptions unsupported, but setup still succeeds.
			helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, "subs") == 0;
			helper.setupDone = true;
		} catch (RemoteException e) {
			// A remote failure in either probe reports code -1001 and leaves setupDone false.
			listener.onIabSetupFinished(new IabResult(-1001, "Billing broke off while it was being set up"));
			return;
		}
		listener.onIabSetupFinished(new IabResult(0, "Billing is ready"));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// setupDone keeps its value, so code that relies on it must also check that service is not
		// null.
		helper.service = null;
	}
}
