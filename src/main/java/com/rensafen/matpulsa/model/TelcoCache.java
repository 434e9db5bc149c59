package com.rensafen.matpulsa.model;

/**
 * Built with the argument 10. b returns 1 for every value.
 */
final class TelcoCache extends android.support.v4.g.f {
	
	TelcoCache () {
		super(10);
	}
	
	@Override
	protected int b(Object value) {
		return 1;
	}	
	
}
