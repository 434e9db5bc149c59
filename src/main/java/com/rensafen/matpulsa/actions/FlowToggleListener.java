/*
 * Switches a message card between incoming and outgoing traffic and reloads its chart. The text
 * currently in the label decides the new state. The card's priority, label and icon are switched,
 * and then a fresh ChartLoadTask reads that priority to query the matching direction.
 */
package com.rensafen.matpulsa.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.holders.MsgViewHolder;

final class FlowToggleListener implements View.OnClickListener {

    final SmsUsageAdapter host;
    final TextView flowText;
    final FilterCard parentView;
    final ImageView flowIcon;
    final MsgViewHolder viewHolder;

    FlowToggleListener(SmsUsageAdapter host, TextView flowText, FilterCard parent, ImageView flowIcon, MsgViewHolder viewHolder) {
        this.host = host;
        this.flowText = flowText;
        this.parentView = parent;
        this.flowIcon = flowIcon;
        this.viewHolder = viewHolder;
    }


    @Override
    public final void onClick(View v) {
        // Starts as the incoming label, which the first branch keeps.
        int flowLabelFmtResId = R.string.flowtype_incoming;
        int iconResId = -1;

        Context context = v.getContext();

        // The label shows outgoing, so switch to incoming; priority 0 makes ChartLoadTask query
        // incoming counts.
        if (flowText.getText().toString().equals(context.getString(R.string.flowtype_outgoing))) {

            iconResId = R.drawable.sms_incoming;
            parentView.priority = 0;

        } else if (flowText.getText().toString().equals(context.getString(R.string.flowtype_incoming))) {

            // Priority 1 makes ChartLoadTask query outgoing counts and show the upload icon.
            iconResId = R.drawable.sms_outgoing;
            parentView.priority = 1;
            flowLabelFmtResId = R.string.flowtype_outgoing;
        } else {
            flowLabelFmtResId = -1;
        }

        flowText.setText(flowLabelFmtResId);
        flowIcon.setImageResource(iconResId);

        // A new task is built on each click, on the same card, so its query sees the priority set
        // above.
        ChartLoadTask task = new ChartLoadTask(host, host.context, viewHolder, parentView);
        task.execute(new Bundle[0]);
    }
}
