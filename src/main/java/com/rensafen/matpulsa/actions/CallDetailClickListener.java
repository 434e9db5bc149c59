/*
 * Opens the time-range screen for a call usage card when its filter button is clicked. It passes
 * the card's view type and the position given at bind time, so the result handler can find the
 * card to update.
 */
package com.rensafen.matpulsa.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.ui.TimerangeActivity;

final class CallDetailClickListener implements View.OnClickListener {
	final CallUsageAdapter adapter;
	final FilterCard filterCard;
	final int position;
	
	CallDetailClickListener(CallUsageAdapter adapter, 
			FilterCard filterCard, int position) {
		this.adapter = adapter;
		this.filterCard = filterCard;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The adapter's context is cast to Activity to start the screen for a result, so the
		// adapter must be built with an Activity context; request code 1001 tags the result.
		final Intent intent = new Intent(adapter.context, TimerangeActivity.class);
	  intent.putExtra("TAB_POSITION", this.filterCard.viewType);
	  intent.putExtra("CARD_POSITION", this.position);
	      ((Activity)adapter.context).startActivityForResult(intent, 1001);
	}

}
