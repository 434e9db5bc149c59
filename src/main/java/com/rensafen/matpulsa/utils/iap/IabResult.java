/*
 * Pairs a billing response code with a readable message, and tells success from failure by whether
 * that code is 0.
 */
package com.rensafen.matpulsa.utils.iap;

/**
 * The outcome of a billing operation: a response code (0 for success, negative for the helper's
 * own errors) and a message.
 */
public final class IabResult {
	public final int response;
	public final String message;

	public IabResult(int response, String message) {
		this.response = response;
		// A null or blank message gives only the code's description. Otherwise both are joined:
		// (0, "Billing is ready") becomes "Billing is ready - " followed by the description of 0.
		if (message == null || message.trim().length() == 0)
			this.message = IabHelper.getResponseDesc(response);
		else
			this.message = message + " - " + IabHelper.getResponseDesc(response);
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message + " (code " + response + ")";
	}
}
