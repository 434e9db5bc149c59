/*
 * Shows the daily call usage card in a RecyclerView. Each bind sets the title and filter text, and
 * sets the flow label and icon from the card's priority. It wires the flow, filter and SIM spinner
 * listeners, fills the spinner with active SIMs and starts a CallUsageTask for the chart. The
 * listeners and tasks all share the bound FilterCard, so the priority or label they change is
 * shown again on the next bind.
 */
package com.rensafen.matpulsa.actions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.adapter.CardAdapter;
import com.rensafen.matpulsa.adapter.DescriptionAdapter;
import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.holders.SimViewHolder;
import com.rensafen.matpulsa.model.ListItem;
import com.rensafen.matpulsa.model.SimCard;

import java.util.ArrayList;

public final class CallUsageAdapter extends CardAdapter {
  public CallUsageAdapter(final Context context, final int type, final String title, final boolean divider) {
    super(context, type, title, divider);

    // Without a title, the adapter seeds one FilterCard of its own type; with a title, the card
    // list is not touched here.
    if (title == null) {
      this.cards.add(new FilterCard(this.type, 0, 1));
    }
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(
        this.cardLayout, parent, false);
    return new SimViewHolder(view, this.type);
  }

  @Override
  public void bindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    final SimViewHolder mHolder = (SimViewHolder) holder; 
    final FilterCard card = this.getCard(position);

    mHolder.getTitleView().setText(R.string.cardtype_dailyusage_call);

    mHolder.filterText.setText(card.getTitleResource());

    final TextView flowText = mHolder.flowText;
    final ImageView flowIcon = mHolder.flowIcon;

    int labelResourceId = -1;
    int iconResourceId = -1;
    // Priority 0 shows incoming and priority 1 shows outgoing, matching the toggle in
    // CallFlowClickListener.
    if(card.priority == 0) {
      labelResourceId = R.string.flowtype_incoming;
      iconResourceId = R.drawable.call_incoming;
    } else if(card.priority == 1) {      
      labelResourceId = R.string.flowtype_outgoing;
      iconResourceId = R.drawable.call_outgoing;
    }
    flowText.setText(labelResourceId);
    flowIcon.setImageResource(iconResourceId);

    // New listeners are attached on every bind because RecyclerView reuses holders; this replaces
    // the ones tied to the view's previous card.
    mHolder.flowButton.setOnClickListener(
    		new CallFlowClickListener(this, flowText, card, flowIcon, mHolder));

    // Click for using detail timerange
    mHolder.filterButton.setOnClickListener(
    		new CallDetailClickListener(this, card, position));

    //Switching Between Sims Cards
    Spinner mSimSpinner = mHolder.simSpinner;
    // The listener is attached before the spinner's adapter and selection are set below, so the
    // setSelection call can reach it and start another load for the chosen SIM.
    mSimSpinner.setOnItemSelectedListener(new CallSpinnerListener(
    		this, card, mSimSpinner, mHolder));

    final ArrayList<ListItem> items = new ArrayList<ListItem>();
    int selectedPosition = 0;
    final ArrayList<SimCard> Slots = SimCard.listActive(this.context);
    // With no active SIM, this method does not set the spinner's adapter or selection.
    if (!Slots.isEmpty()) {
      for (int i=0;i<Slots.size();i++) {
        final SimCard slot = Slots.get(i);
        items.add(new ListItem(0, slot.networkOperatorName, slot.simSerialNo));
        // Example: with active SIMs A and B and a card label equal to B's serial, the items hold
        // two entries and selectedPosition becomes 1. If nothing matches, it stays 0, which is the
        // first SIM.
        if (card.label != null && card.label.equals(slot.simSerialNo)) {
          selectedPosition = items.size()-1;
        }
      }
  
      DescriptionAdapter simAdapter =
          new DescriptionAdapter(this.context, items);
      mHolder.simSpinner.setAdapter(simAdapter);
      mHolder.simSpinner.setSelection(selectedPosition);
    }

    // The task reads the spinner's selection when it starts, so it runs after the spinner is
    // filled.
    new CallUsageTask(this, context, mHolder, card).execute();
  }
}
