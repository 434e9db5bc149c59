/*
 * Switches a call card between incoming and outgoing flow when its flow button is clicked. It
 * reads the label's current text, swaps the label and icon, and stores the new direction in the
 * shared card's priority (0 incoming, 1 outgoing). Then it starts a CallUsageTask to reload the
 * chart.
 */
package com.rensafen.matpulsa.actions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.holders.SimViewHolder;

final class CallFlowClickListener implements View.OnClickListener {
	final CallUsageAdapter adapter;
  final TextView label;
  final FilterCard filterCard;
  final ImageView icon;
  final SimViewHolder holder;
	
	CallFlowClickListener(CallUsageAdapter adapter, 
			TextView label, FilterCard filterCard, 
			ImageView icon, SimViewHolder holder) {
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
    // The direction is found by matching the shown text against the localized strings, so the
    // label must hold one of the two flow strings. If it holds neither, the ids stay -1 and the
    // priority is left unchanged.
    if (label.getText().toString().equals(
        context.getString(R.string.flowtype_outgoing))) {
      labelResourceId = R.string.flowtype_incoming;
      iconResourceId = R.drawable.call_incoming;
      filterCard.priority = 0;
    } else if (label.getText().toString().equals(
        context.getString(R.string.flowtype_incoming))) {
      labelResourceId = R.string.flowtype_outgoing;
      iconResourceId = R.drawable.call_outgoing;
      filterCard.priority = 1;
    }
    label.setText(labelResourceId);
    icon.setImageResource(iconResourceId);
			
		// The priority is set above before the task is created, so the task queries the new
		// direction.
		new CallUsageTask(
				adapter, adapter.context, holder, filterCard).execute();
	}

}
