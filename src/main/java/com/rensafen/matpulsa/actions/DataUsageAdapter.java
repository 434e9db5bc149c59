/*
 * Shows the mobile data cards. Position 0 is a detail card whose spinner lists each SIM per
 * network type; every other position is a daily card whose spinner lists Wi-Fi and then each SIM.
 * Each bind starts a DataUsageTask and sets the flow label and icon from the card's priority. It
 * also wires the flow, filter and spinner listeners, fills the spinner, and picks the title from
 * the view type.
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
import com.rensafen.matpulsa.holders.ChartViewHolder;
import com.rensafen.matpulsa.holders.DataViewHolder;
import com.rensafen.matpulsa.model.SimCard;
import com.rensafen.matpulsa.model.Telco;

import java.util.ArrayList;

public final class DataUsageAdapter extends CardAdapter {

  public DataUsageAdapter(final Context context,
                          final int type,
                          final String title,
                          final boolean divider) {
    super(context, type, title, divider);

    // Without a title, two cards of this type are seeded, and the first one added is the one at
    // position 0.
    if (title == null) {
      this.cards.add(
          new FilterCard(this.type, 0, 2));
      this.cards.add(new FilterCard(this.type, 4, 2));
    }
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(
        this.cardDataLayout, parent, false);
    return new DataViewHolder(view, this.type);
  }

  @Override
  public int getItemViewType(int position) {
    // Position 0 gets view type 1 (the detail card); every other position gets 0 (the daily card).
    // This type decides the spinner contents and the title below.
    return position == 0 ? 1 : 0;
  }

  @Override
  public void bindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    final DataViewHolder mHolder = (DataViewHolder) holder;
    final FilterCard card = this.getCard(position);

    new DataUsageTask(this, this.context, mHolder, card).execute();

    mHolder.filterText.setText(card.getTitleResource());

    final TextView flowText = mHolder.flowText;
    final ImageView flowIcon = mHolder.flowIcon;

    int labelResourceId = -1;
    int iconResourceId = -1;
    // Priority 0 shows incoming, 1 outgoing and 2 total, matching the cycle in
    // DataFlowClickListener.
    if(card.priority == 0) {
      labelResourceId = R.string.flowtype_incoming_data;
      iconResourceId = R.drawable.download;
    } else if(card.priority == 1) {
      labelResourceId = R.string.flowtype_outgoing_data;
      iconResourceId = R.drawable.upload;
    } else if(card.priority == 2) {
      labelResourceId = R.string.flowtype_total_data;
      iconResourceId = R.drawable.total;
    }
    flowText.setText(labelResourceId);
    flowIcon.setImageResource(iconResourceId);

    mHolder.flowButton.setOnClickListener(
        new DataFlowClickListener(this, flowText, card, flowIcon, mHolder));

    // Click for using detail timerange
    mHolder.filterButton.setOnClickListener(
        new DataDetailClickListener(this, card, (ChartViewHolder) holder));

    // Switching Between Sims Cards
    final Spinner mSimSpinner = mHolder.simSpinner;
    mSimSpinner.setOnItemSelectedListener(new DataSpinnerListener(
        this, card, mSimSpinner, mHolder));

    final ArrayList<com.rensafen.matpulsa.model.ListItem> items =
        new ArrayList<com.rensafen.matpulsa.model.ListItem>();
    int selectedPosition = 0;

    // Only daily cards get the Wi-Fi entry, placed first, so their SIM entries start at index 1.
    if (getItemViewType(position) == 0) {
      items.add(new com.rensafen.matpulsa.model.ListItem(1,
          this.context.getString(R.string.wifi), null));
    }

    final ArrayList<SimCard> Slots = SimCard.listActive(this.context);
    for (int i=0;i<Slots.size();i++) {
      final SimCard slot = Slots.get(i);
      // On the detail card, each SIM adds one entry per network type of its telco, using the CDMA
      // list for CDMA telcos. Each entry's value is "serial|type"; for example, a SIM with two
      // network types adds two entries.
      if (getItemViewType(position) == 1) {
        Telco telco = Telco.findByTelcoId(
            ""+slot.getTelcoId());
        // A SIM whose telco id is not found adds no entries to the detail card.
        if (telco != null) {
          String[] options =
              telco.cdma ? Telco.cdmaNetworkTypes
                  : Telco.gsmNetworkTypes;
          for (int j=0;j<options.length;j++) {
            items.add(new com.rensafen.matpulsa.model.ListItem(0, slot.networkOperatorName +
                "(" + options[j] + ")", slot.simSerialNo + "|"
                + options[j]));
            // The detail card stores the picked serial|type, which selects that entry again.
            if (card.label != null && card.label.equals(slot.simSerialNo + "|" + options[j])) {
              selectedPosition = items.size()-1;
            }
          }
        }
      } else {
        items.add(new com.rensafen.matpulsa.model.ListItem(0,
            slot.networkOperatorName, slot.simSerialNo));
      }

      // This check runs for both card kinds. Example: a daily card with Wi-Fi plus SIMs A and B
      // and a label equal to B's serial gives three items and selectedPosition 2.
      if (card.label != null && card.label.equals(slot.simSerialNo)) {
        selectedPosition = items.size()-1;
      }
    }

    // The spinner is always given an adapter here, even when there are no SIMs, because a daily
    // card still has its Wi-Fi entry.
    DescriptionAdapter simAdapter =
        new DescriptionAdapter(this.context, items);
    mHolder.simSpinner.setAdapter(simAdapter);
    mHolder.simSpinner.setSelection(selectedPosition);

    // The title follows the view type: 0 is the daily card and 1 is the detail card.
    switch (getItemViewType(position)) {
      case 0:
        mHolder.getTitleView().setText(R.string.cardtype_dailyusage_data);
        break;
      case 1:
        mHolder.getTitleView().setText(R.string.cardtype_mobiledatadetail);
        break;
    }
  }
}
