package com.rensafen.matpulsa.model;

/**
 * One spinner entry: the description shown, the value handed back, and an id (the connection type
 * for the data cards).
 */
public final class ListItem {
	public final long id;
	public final String description;
	public final String value;

	public ListItem(long id, String description, String value) {
		this.id = id;
		this.description = description;
		this.value = value;
	}
}
