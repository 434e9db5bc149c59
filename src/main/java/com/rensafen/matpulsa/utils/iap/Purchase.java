/*
 * Wraps one purchase's JSON text: it keeps the raw text and the item type, and reads the sku from
 * the productId field.
 */
package com.rensafen.matpulsa.utils.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON data, whose signature the helper has checked.
 */
public final class Purchase {
	public final String itemType;
	public final String sku;
	final String originalJson;

	public Purchase(String itemType, String json) throws JSONException {
		this.itemType = itemType;
		this.originalJson = json;
		// Throws JSONException when the text is not JSON or has no productId, so a Purchase never
		// exists without a sku.
		this.sku = new JSONObject(json).getString("productId");
	}

	@Override
	public String toString() {
		return itemType + " purchase " + originalJson;
	}
}
