/*
 * Reloads a call card's chart when a SIM is picked in its spinner. The picked item is first kept
 * in the card's label, so a later bind can select the same entry again.
 */
package com.rensafen.matpulsa.actions;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.holders.SimViewHolder;

final class CallSpinnerListener implements 
		android.widget.AdapterView.OnItemSelectedListener {
	final CallUsageAdapter adapter;
	final FilterCard filterCard;
	final Spinner spinner;
	final SimViewHolder holder;
	
	CallSpinnerListener(CallUsageAdapter adapter,
			FilterCard filterCard, Spinner spinner, SimViewHolder holder) {
		this.adapter = adapter;
		this.filterCard = filterCard;
		this.spinner = spinner;
		this.holder = holder;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// CallUsageAdapter compares this label with each active SIM's serial when it rebinds, to
		// restore the selection.
		this.filterCard.label = (String) spinner.getSelectedItem();
    new CallUsageTask(adapter, adapter.context, holder, filterCard).execute();
	}
  
	/**
	 * If the selection is cleared, the card's label and chart stay as they are.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {  }

}
