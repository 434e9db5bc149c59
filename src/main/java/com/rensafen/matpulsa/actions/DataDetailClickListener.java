/*
 * Opens the time-range screen for a data card when its filter button is clicked, passing the
 * card's view type and its current adapter position.
 */
package com.rensafen.matpulsa.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.holders.ChartViewHolder;
import com.rensafen.matpulsa.ui.TimerangeActivity;

final class DataDetailClickListener implements View.OnClickListener {
	final DataUsageAdapter adapter;
	final FilterCard filterCard;
	final ChartViewHolder holder;
	
	DataDetailClickListener(DataUsageAdapter adapter, 
			FilterCard filterCard, ChartViewHolder holder) {
		this.adapter = adapter;
		this.filterCard = filterCard;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(adapter.context, TimerangeActivity.class);
	  intent.putExtra("TAB_POSITION", this.filterCard.viewType);
	  // The position is read at click time from the holder, so it follows item moves after
	  // binding. It is RecyclerView.NO_POSITION if the holder is no longer bound.
	  intent.putExtra("CARD_POSITION", this.holder.getAdapterPosition());
	   ((Activity)adapter.context).startActivityForResult(intent, 1001);
	}

}
