/*
 * Loads the call usage chart for one card. onPreExecute captures the selected SIM, and
 * computeRange takes the date range from FilterTask and queries per-telco call durations for the
 * chosen direction. finishLoading flattens the grouped result into one bar list with a total, then
 * resizes the holder's list to fit it.
 */
package com.rensafen.matpulsa.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.rensafen.matpulsa.adapter.BarChartAdapter;
import com.rensafen.matpulsa.adapter.DisplayMode;
import com.rensafen.matpulsa.adapter.ChartEntry;
import com.rensafen.matpulsa.adapter.DateFilterOption;
import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.adapter.FilterTask;
import com.rensafen.matpulsa.holders.ChartViewHolder;
import com.rensafen.matpulsa.holders.SimViewHolder;
import com.rensafen.matpulsa.model.DailyCallSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CallUsageTask extends FilterTask {
  final CallUsageAdapter adapter;
  private SimViewHolder holder;
  String selectedSim;

  public CallUsageTask(CallUsageAdapter adapter, Context context,
                       ChartViewHolder view, FilterCard filterCard) {
    super(context, view, filterCard);
    this.adapter=adapter;
    this.holder=(SimViewHolder)view;
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();
    // The spinner selection is captured before the query, so computeRange uses the SIM chosen when
    // the task started.
    selectedSim = (String) this.holder.simSpinner.getSelectedItem();
  }

  @Override
  public DateFilterOption computeRange(Bundle... parameters) {
    final DateFilterOption range = super.computeRange(parameters);

    // Priority 0 requests incoming calls (true); any other priority requests outgoing calls.
    this.chartData = DailyCallSummary.getDurationsByTelco(
        this.context, range.startTime, range.endTime,
        this.card.priority == 0,
        selectedSim);

    return null;
  }

  @Override
  public void finishLoading(DateFilterOption range) {
    if (this.chartData != null) {
      List<ChartEntry> chart = new ArrayList<ChartEntry>();

      float total=0;
      // Each map key is multiplied by the size of its list. Example: a map of 2.0 to two entries
      // and 5.0 to one entry gives three bars and a total of 2×2 + 5×1 = 9, with the bars in the
      // map's iteration order.
      for (Map.Entry<Float, List<ChartEntry>> entry : chartData.entrySet()) {
        List<ChartEntry> list = entry.getValue();
        chart.addAll(list);
        total += entry.getKey() * list.size();
      }

      this.holder.setAdapter(new BarChartAdapter(
          this.context, chart, total, DisplayMode.TIME));
      this.holder.getListView().setAdapter(this.holder.getAdapter());
      this.holder.getListView().setVerticalScrollBarEnabled(false);
      ViewGroup.LayoutParams list_layout = holder.getListView().getLayoutParams();
      // The list is sized for at least one row, so an empty result still keeps the height of one
      // row.
      list_layout.height =
          this.holder.measureListHeight(Math.max(chart.size(), 1));
      this.holder.getListView().setLayoutParams(list_layout);
      this.holder.getAdapter().notifyDataSetChanged();
      this.holder.getListView().invalidate();
    }

    // The base class finishes the load whether or not any data came back.
    super.finishLoading(range);
  }
}
