/*
 * Loads the hourly data usage chart for one card. onPreExecute splits the spinner selection into a
 * SIM part and an optional second part and reads the selected item id. computeRange records
 * current usage, maps the priority to a Wi-Fi flag and an icon, and queries hourly usage.
 * finishLoading works out the maximum, minimum and total and hands the bars to the column chart
 * over hours 0 to 23.
 */
package com.rensafen.matpulsa.actions;

import android.content.Context;
import android.os.Bundle;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.adapter.DateFilterOption;
import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.adapter.FilterTask;
import com.rensafen.matpulsa.holders.ChartViewHolder;
import com.rensafen.matpulsa.holders.DataViewHolder;
import com.rensafen.matpulsa.component.CustomColumnChart;
import com.rensafen.matpulsa.model.DataSummary;

public final class DataUsageTask extends FilterTask {
  final DataUsageAdapter adapter;
  private DataViewHolder holder;
  String simName;
  long selectedSimId;
  String operatorName;

  public DataUsageTask(DataUsageAdapter adapter, Context context,
                       ChartViewHolder view, FilterCard filterCard) {
    super(context, view, filterCard);
    this.adapter=adapter;
    this.holder=(DataViewHolder)view;
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();
    String item = (String) this.holder.simSpinner.getSelectedItem();
    if (item != null) {
      // Example: "S|T" gives simName "S" and operatorName "T", while "S" alone gives operatorName
      // null.
      String[] parts = item.split("[|]");
      this.simName = parts[0];
      this.operatorName = parts.length==2 ?
          parts[1] : null;
    } else {
      this.simName = null;
      this.operatorName = null;
    }
    // The item id comes from the spinner's adapter and is passed to the query alongside the split
    // strings.
    this.selectedSimId = this.holder.simSpinner.getSelectedItemId();
  }

  @Override
  public DateFilterOption computeRange(Bundle... parameters) {
    final DateFilterOption range = super.computeRange(parameters);

    // Usage is recorded before the hourly query runs.
    DataSummary.recordUsageNow(context);

    // Priority 0 passes true and priority 1 passes false; any other priority leaves the flag null
    // and uses the total icon.
    Boolean isWifi = null;
    if (this.card.priority == 0) {
      isWifi = true;
      this.filterType = R.drawable.download;
    } else if (this.card.priority == 1) {
      isWifi = false;
      this.filterType = R.drawable.upload;
    } else {
      this.filterType = R.drawable.total;
    }

    this.chartItems = DataSummary.getHourlyUsage(
        this.context, range.startTime, range.endTime, isWifi,
        this.simName, this.selectedSimId, this.operatorName);

    return null;
  }

  @Override
  public void finishLoading(DateFilterOption range) {
    // An empty or null result leaves the chart as it was.
    if (this.chartItems != null && this.chartItems.size() > 0) {
      CustomColumnChart chart =
          this.holder.getChart();

      // The minimum starts at 0, so it never goes above 0. Example: values 3, 5 and 1 give max 5,
      // min 0 and total 9.
      float max=0,min=0,total=0;
      for(int i=0;i<this.chartItems.size();i++) {
        max=Math.max(max, this.chartItems.get(i).value);
        min=Math.min(min, this.chartItems.get(i).value);
        total+=this.chartItems.get(i).value;
      }

      chart.bars=this.chartItems;
      chart.scale=min;
      chart.maxValue=max;
      chart.selectedTotal=total;
      // The hour axis is fixed to the whole day, 0 to 23.
      chart.minHour=0;
      chart.maxHour=23;
      this.holder.getChart().invalidate();
    }

    super.finishLoading(range);
  }
}
