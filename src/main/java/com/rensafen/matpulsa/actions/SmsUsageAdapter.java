/*
 * Shows the daily SMS usage card. Each bind sets the title and filter text, and sets the flow
 * label and icon from the card's priority. It attaches a FlowToggleListener to the flow button and
 * a TimerangeClickListener to the filter button, then starts a ChartLoadTask to load the chart.
 */
package com.rensafen.matpulsa.actions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.adapter.CardAdapter;
import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.holders.MsgViewHolder;

public final class SmsUsageAdapter extends CardAdapter {

  public SmsUsageAdapter(final Context context,
                         final int type,
                         final String title,
                         final boolean divider) {
    super(context, type, title, divider);

    // Without a title, one FilterCard of this adapter's type is seeded.
    if (title == null) {
      this.cards.add(
          new FilterCard(this.type, 0, 1));
    }
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(
        this.cardLayout, parent, false);
    return new MsgViewHolder(view, this.type);
  }

  @Override
  public void bindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    final MsgViewHolder mHolder = (MsgViewHolder) holder;
    final FilterCard card = getCard(position);

    mHolder.getTitleView().setText(R.string.cardtype_dailyusage_msg);

    mHolder.filterText.setText(card.getTitleResource());

    final TextView flowText = mHolder.flowText;
    final ImageView flowIcon = mHolder.flowIcon;

    int labelResourceId = -1;
    int iconResourceId = -1;
    // Priority 0 shows incoming with the incoming-SMS icon, and priority 1 shows outgoing with the
    // outgoing-SMS icon.
    if(card.priority == 0) {
      labelResourceId = R.string.flowtype_incoming;
      iconResourceId = R.drawable.sms_incoming;
    } else if(card.priority == 1) {
      labelResourceId = R.string.flowtype_outgoing;
      iconResourceId = R.drawable.sms_outgoing;
    }
    flowText.setText(labelResourceId);
    flowIcon.setImageResource(iconResourceId);

    // Listeners are attached on every bind because holders are reused, so they always refer to the
    // card now bound.
    mHolder.flowButton.setOnClickListener(
        new FlowToggleListener(this, flowText, card, flowIcon, mHolder));

    mHolder.filterButton.setOnClickListener(
        new TimerangeClickListener(this, card, position));

    // The chart reloads on every bind, using the card's current priority.
    new ChartLoadTask(this, context, mHolder, card).execute();
  }
}
