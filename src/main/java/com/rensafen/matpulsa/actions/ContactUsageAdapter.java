/*
 * Shows the single contact-operator card; each bind sets its title and starts a ContactUsageTask
 * that fills the holder's bar list.
 */
package com.rensafen.matpulsa.actions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.adapter.CardAdapter;
import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.holders.HomeViewHolder;

public final class ContactUsageAdapter extends CardAdapter {

  public ContactUsageAdapter(final Context context,
                             final int type,
                             final String title,
                             final boolean divider) {
    super(context, type, title, divider);

    // Without a title, one FilterCard of this adapter's type is seeded.
    if (title == null) {
      this.cards.add(
          new FilterCard(type, 2, 1));
    }
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(
        this.cardLayout, parent, false);
    return new HomeViewHolder(view, this.type);
  }

  @Override
  public void bindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    HomeViewHolder mHolder = (HomeViewHolder) holder;
    mHolder.getTitleView().setText(R.string.cardtype_contactoperator);
    // The position indexes the card list directly.
    FilterCard card = this.cards.get(position);

    // A new task starts on every bind, so a card that scrolls back into view is reloaded.
    new ContactUsageTask(this, this.context, mHolder, card).execute();
  }

}
