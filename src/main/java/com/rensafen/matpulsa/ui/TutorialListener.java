package com.rensafen.matpulsa.ui;

/**
 * Marker interface with no methods. Attaching TutorialFragment to an activity that does not
 * implement it throws ClassCastException.
 */
public interface TutorialListener {
// Container Activity must implement this interface

}
