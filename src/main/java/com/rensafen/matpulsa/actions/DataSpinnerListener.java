/*
 * Reloads a data card's chart when an entry is picked in its spinner, keeping the picked item in
 * the card's label first so the next bind can select it again.
 */
package com.rensafen.matpulsa.actions;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.holders.DataViewHolder;

final class DataSpinnerListener implements
		android.widget.AdapterView.OnItemSelectedListener {
	final DataUsageAdapter adapter;
	final FilterCard filterCard;
	final Spinner spinner;
	final DataViewHolder holder;
	
	DataSpinnerListener(DataUsageAdapter adapter,
			FilterCard filterCard, Spinner spinner, DataViewHolder holder) {
		this.adapter = adapter;
		this.filterCard = filterCard;
		this.spinner = spinner;
		this.holder = holder;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// DataUsageAdapter compares this label with either a bare SIM serial or a "serial|network
		// type" value to restore the selection.
		this.filterCard.label = (String) spinner.getSelectedItem();
		new DataUsageTask(adapter, adapter.context, holder, filterCard).execute();
	}

	/**
	 * If the selection is cleared, the card and its chart are left as they are.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {  }

}
