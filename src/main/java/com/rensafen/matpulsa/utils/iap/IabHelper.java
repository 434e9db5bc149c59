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

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
		this.signatureBase64 = base64PublicKey;
	}

	public void checkNotDisposed() {
		if (disposed)
			throw new IllegalStateException("The billing helper has been released.");
	}

	public void checkSetupDone(String operation) {
		if (!setupDone)
			throw new IllegalStateException("Billing is not ready for " + operation + ".");
	}

	public void flagStartAsync(String operation) {
		if (asyncInProgress)
			throw new IllegalStateException("Billing is still busy with " + asyncOperation
					+ ", so " + operation + " must wait.");
		asyncOperation = operation;
		asyncInProgress = true;
	}

	public void flagEndAsync() {
		asyncOperation = "";
		asyncInProgress = false;
	}

	/** Why a billing operation ended so: the store's codes 0 to 8 and the helper's own. */
	public static String getResponseDesc(int code) {
		switch (code) {
		case 0: return "all went well";
		case 1: return "the user backed out";
		case 2: return "no connection to the store";
		case 3: return "the store cannot bill on this device";
		case 4: return "the product is not for sale";
		case 5: return "the store does not accept the app's request";
		case 6: return "the store failed";
		case 7: return "the product is bought already";
		case 8: return "the product was never bought";
		case -1001: return "the billing service failed";
		case -1002: return "the answer makes no sense";
		case -1003: return "the signature does not match";
		case -1004: return "the purchase screen did not open";
		case -1005: return "the user left the purchase screen";
		case -1006: return "the purchase screen gave an odd answer";
		case -1008: return "the purchase data is missing";
		case -1009: return "the store has no subscriptions";
		default: return "code " + code;
		}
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
		throw new RuntimeException("RESPONSE_CODE is neither int nor long but " + code.getClass().getName());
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
			result = new IabResult(-1002, "The purchase screen answered nothing");
		} else {
			int response = data.getExtras() == null ? 0 : getResponseCodeFromBundle(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (resultCode == Activity.RESULT_OK && response == 0) {
				if (purchaseData == null || dataSignature == null) {
					result = new IabResult(-1008, "The store left out the purchase or its signature");
				} else {
					try {
						purchase = new Purchase(purchasingItemType, purchaseData);
						result = verifyPurchase(purchaseData, dataSignature)
								? new IabResult(0, "Purchase of " + purchase.sku + " checked")
								: new IabResult(-1003, "Purchase of " + purchase.sku + " is not signed with the app's key");
					} catch (JSONException e) {
						result = new IabResult(-1002, "The purchase is not readable JSON");
					}
					if (result.isFailure())
						purchase = null;
				}
			} else if (resultCode == Activity.RESULT_OK) {
				result = new IabResult(response, "The store turned the purchase down");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				result = new IabResult(-1005, "The purchase screen was closed");
			} else {
				result = new IabResult(-1006, "The purchase screen ended with result " + resultCode);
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
						Purchase purchase = new Purchase("inapp", dataList.get(i));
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
