/*
 * Loads the contact-operator bar list. computeRange ranks telcos by contacts without using dates.
 * finishLoading flattens the grouped result into bars with a total and sizes the holder's list to
 * fit it before handing control back to FilterTask.
 */
package com.rensafen.matpulsa.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.rensafen.matpulsa.adapter.BarChartAdapter;
import com.rensafen.matpulsa.adapter.ChartEntry;
import com.rensafen.matpulsa.adapter.DateFilterOption;
import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.adapter.FilterTask;
import com.rensafen.matpulsa.holders.ChartViewHolder;
import com.rensafen.matpulsa.holders.HomeViewHolder;
import com.rensafen.matpulsa.model.Telco;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ContactUsageTask extends FilterTask {
  final ContactUsageAdapter adapter;
  private HomeViewHolder holder;

  public ContactUsageTask(ContactUsageAdapter adapter, Context context,
                          ChartViewHolder view, FilterCard tab) {
    super(context, view, tab);
    this.adapter=adapter;
    this.holder=(HomeViewHolder)view;
  }

  @Override
  public DateFilterOption computeRange(Bundle... parameters) {
    // The base call still runs, but its range is ignored because rankByContacts takes only the
    // context.
    super.computeRange(parameters);

    chartData = Telco.rankByContacts(this.context);
    return null;
  }

  @Override
  public void finishLoading(DateFilterOption range) {
    if (this.chartData != null) {
      List<ChartEntry> chart = new ArrayList<ChartEntry>();

      float total=0;
      // The key times the list size is added per group. Example: 3.0 with two entries and 1.0 with
      // one entry gives three bars and a total of 7.
      for (Map.Entry<Float, List<ChartEntry>> entry : chartData.entrySet()) {
        List<ChartEntry> list = entry.getValue();
        chart.addAll(list);
        total += entry.getKey() * list.size();
      }

      this.holder.setAdapter(
          new BarChartAdapter(this.context, chart, total));
      this.holder.getListView().setAdapter(this.holder.getAdapter());
      this.holder.getListView().setVerticalScrollBarEnabled(false);
      ViewGroup.LayoutParams list_layout = holder.getListView().getLayoutParams();
      // At least one row's height is kept, so the card does not collapse when there is no data.
      list_layout.height = holder.measureListHeight(Math.max(chart.size(), 1));
      this.holder.getListView().setLayoutParams(list_layout);
      this.holder.getAdapter().notifyDataSetChanged();
      this.holder.getListView().invalidate();
    }

    // The base completion runs even when chartData is null.
    super.finishLoading(range);
  }
}
