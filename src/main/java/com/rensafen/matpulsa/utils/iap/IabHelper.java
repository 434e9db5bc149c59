package com.rensafen.matpulsa.utils.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * State of the in-app billing connection (version 3 of the store's API). MainActivity and its
 * listeners drive set-up, the inventory query and the purchase flow through these members. Each
 * purchase the store reports must carry a valid signature by the key given here.
 */
public final class IabHelper {
	public Context context;
	public boolean setupDone = false;
	public boolean disposed = false;
	public boolean subscriptionsSupported = false;
	public IabServiceConnection serviceConnection;
	public IInAppBillingService service;
	public OnIabPurchaseFinishedListener purchaseListener;
	public int requestCode;
	public String purchasingItemType;
	private final String signatureBase64;
	private boolean asyncInProgress = false;
	private String asyncOperation = "";

	private static final String[] RESPONSE_DESCRIPTIONS = ("0:OK/1:User Canceled/2:Unknown/"
			+ "3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/"
			+ "7:Item Already Owned/8:Item not owned").split("/");
	private static final String[] HELPER_DESCRIPTIONS = ("0:OK/-1001:Remote exception during initialization/"
			+ "-1002:Bad response received/-1003:Purchase signature verification failed/"
			+ "-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/"
			+ "-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/"
			+ "-1010:Invalid consumption attempt").split("/");

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
		this.signatureBase64 = base64PublicKey;
	}

	public void checkNotDisposed() {
		if (disposed)
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
	}

	public void checkSetupDone(String operation) {
		if (!setupDone)
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}

	public void flagStartAsync(String operation) {
		if (asyncInProgress)
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation(" + asyncOperation + ") is in progress.");
		asyncOperation = operation;
		asyncInProgress = true;
	}

	public void flagEndAsync() {
		asyncOperation = "";
		asyncInProgress = false;
	}

	public static String getResponseDesc(int code) {
		if (code <= -1000) {
			int index = -1000 - code;
			return index < HELPER_DESCRIPTIONS.length ? HELPER_DESCRIPTIONS[index] : code + ":Unknown IAB Helper Error";
		}
		if (code < 0 || code >= RESPONSE_DESCRIPTIONS.length)
			return code + ":Unknown";
		return RESPONSE_DESCRIPTIONS[code];
	}

	/** RESPONSE_CODE of a bundle from the store; a missing one means OK. */
	public static int getResponseCodeFromBundle(Bundle bundle) {
		Object code = bundle.get("RESPONSE_CODE");
		if (code == null)
			return 0;
		if (code instanceof Integer)
			return ((Integer) code).intValue();
		if (code instanceof Long)
			return (int) ((Long) code).longValue();
		throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
	}

	/**
	 * Ends the purchase flow started with requestCode: the store's answer comes back as an
	 * activity result. Returns false for any other request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode)
			return false;
		checkNotDisposed();
		checkSetupDone("handleActivityResult");
		flagEndAsync();
		IabResult result;
		Purchase purchase = null;
		if (data == null) {
			result = new IabResult(-1002, "Null data in IAB result");
		} else {
			int response = data.getExtras() == null ? 0 : getResponseCodeFromBundle(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (resultCode == Activity.RESULT_OK && response == 0) {
				if (purchaseData == null || dataSignature == null) {
					result = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
				} else {
					try {
						purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
						result = verifyPurchase(purchaseData, dataSignature)
								? new IabResult(0, "Success")
								: new IabResult(-1003, "Signature verification failed for sku " + purchase.sku);
					} catch (JSONException e) {
						result = new IabResult(-1002, "Failed to parse purchase data.");
					}
					if (result.isFailure())
						purchase = null;
				}
			} else if (resultCode == Activity.RESULT_OK) {
				result = new IabResult(response, "Problem purchashing item.");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				result = new IabResult(-1005, "User canceled.");
			} else {
				result = new IabResult(-1006, "Unknown purchase response.");
			}
		}
		if (purchaseListener != null)
			purchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Fills the inventory with the owned in-app items whose signature holds. Returns 0, the
	 * store's error code, or -1003 when a signature failed.
	 */
	int queryPurchases(Inventory inventory) {
		String continueToken = null;
		boolean verificationFailed = false;
		try {
			do {
				Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", continueToken);
				int response = getResponseCodeFromBundle(owned);
				if (response != 0)
					return response;
				ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				if (dataList == null || signatureList == null)
					return -1002;
				for (int i = 0; i < dataList.size(); i++) {
					if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
						Purchase purchase = new Purchase("inapp", dataList.get(i), signatureList.get(i));
						inventory.purchaseMap.put(purchase.sku, purchase);
					} else {
						verificationFailed = true;
					}
				}
				continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (continueToken != null && continueToken.length() > 0);
		} catch (RemoteException e) {
			return -1001;
		} catch (JSONException e) {
			return -1002;
		}
		return verificationFailed ? -1003 : 0;
	}

	/** SHA1withRSA signature of the data by the key given to this helper. */
	boolean verifyPurchase(String data, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(data.getBytes());
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
