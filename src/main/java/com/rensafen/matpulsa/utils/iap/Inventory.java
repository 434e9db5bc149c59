/*
 * Collects queried purchases keyed by sku, so a repeated sku keeps only the Purchase put last.
 */
package com.rensafen.matpulsa.utils.iap;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku.
 */
public final class Inventory {
	public final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();
}
