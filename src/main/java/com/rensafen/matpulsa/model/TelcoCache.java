package com.rensafen.matpulsa.model;

/**
 * Built with the argument 10. sizeOf returns 1 for every value.
 */
final class TelcoCache extends android.support.v4.util.LruCache {
	
	TelcoCache () {
		super(10);
	}
	
	@Override
	protected int sizeOf(Object key, Object value) {
		return 1;
	}	
	
}
