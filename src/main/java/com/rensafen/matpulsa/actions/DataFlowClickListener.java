/*
 * Cycles a data card through three flows on each click of its flow button. Total goes to incoming
 * (priority 0), incoming to outgoing (1), and outgoing back to total (2); each step swaps the
 * label and icon to match. Then a DataUsageTask reloads the chart for the new flow.
 */
package com.rensafen.matpulsa.actions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.holders.DataViewHolder;

final class DataFlowClickListener implements View.OnClickListener {
	final DataUsageAdapter adapter;
  final TextView label;
  final FilterCard filterCard;
  final ImageView icon;
  final DataViewHolder holder;
	
	DataFlowClickListener(DataUsageAdapter adapter, 
			TextView label, FilterCard filterCard, 
			ImageView icon, DataViewHolder holder) {
		this.adapter = adapter;
		this.label = label;
		this.filterCard = filterCard;
    this.icon = icon;
    this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int labelResourceId = -1;
    int iconResourceId = -1;
    Context context = v.getContext();
    // Example: a label showing the incoming-data string becomes the outgoing-data string with the
    // upload icon, and the priority becomes 1. Text matching none of the three strings leaves the
    // priority unchanged.
    if (label.getText().toString().equals(
        context.getString(R.string.flowtype_total_data))) {
      labelResourceId = R.string.flowtype_incoming_data;
      iconResourceId = R.drawable.download;
      filterCard.priority = 0;
    } else if (label.getText().toString().equals(
        context.getString(R.string.flowtype_incoming_data))) {
      labelResourceId = R.string.flowtype_outgoing_data;
      iconResourceId = R.drawable.upload;
      filterCard.priority = 1;
    } else if (label.getText().toString().equals(
        context.getString(R.string.flowtype_outgoing_data))) {
      labelResourceId = R.string.flowtype_total_data;
      iconResourceId = R.drawable.total;
      filterCard.priority = 2;
    }
    label.setText(labelResourceId);
    icon.setImageResource(iconResourceId);
			
	  // The task is built after the priority is updated, so it picks the new flow.
	  new DataUsageTask(adapter, adapter.context, holder, filterCard).execute();
	}

}
