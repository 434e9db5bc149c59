package com.rensafen.matpulsa.ui;

/**
 * Marker interface with no methods. Attaching TabFragment to an activity that does not implement
 * it throws ClassCastException.
 */
public interface TabFragmentListener {
    // Container Activity must implement this interface
}
