/*
 * Opens TimerangeActivity for a card, passing the card's viewType and its list position as intent
 * extras.
 */
package com.rensafen.matpulsa.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.ui.TimerangeActivity;

final class TimerangeClickListener implements View.OnClickListener {

    final SmsUsageAdapter host;
    final FilterCard parentView;
    final int position;

    TimerangeClickListener(SmsUsageAdapter host, FilterCard parent, int position) {
        this.host = host;
        this.parentView = parent;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // host.context must be an Activity for the cast below; the result comes back to that
        // Activity under request code 1001.
        Intent customTimerangeIntent = new Intent(host.context, TimerangeActivity.class);
        customTimerangeIntent.putExtra("TAB_POSITION", parentView.viewType);
        customTimerangeIntent.putExtra("CARD_POSITION", position);

        ((Activity) host.context).startActivityForResult(customTimerangeIntent, 1001);
    }
}
