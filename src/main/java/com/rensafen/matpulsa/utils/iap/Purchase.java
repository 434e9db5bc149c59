package com.rensafen.matpulsa.utils.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON data and that data's signature.
 */
public final class Purchase {
	public final String itemType;
	public final String sku;
	final String originalJson;
	final String signature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.sku = new JSONObject(jsonPurchaseInfo).getString("productId");
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}
