/*
 * Loads per-telco SMS counts for the card's date range and direction, then fills the card's bar
 * list with them. computeRange takes the range from the superclass, picks the direction icon from
 * the card's priority and queries DailySmsSummary. finishLoading flattens the returned map into
 * one column list, sums a total and sizes the list view to fit its rows. chartData carries the
 * query result from computeRange to finishLoading, so computeRange has to run first.
 */
package com.rensafen.matpulsa.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.adapter.BarChartAdapter;
import com.rensafen.matpulsa.adapter.ChartEntry;
import com.rensafen.matpulsa.adapter.DateFilterOption;
import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.adapter.FilterTask;
import com.rensafen.matpulsa.holders.ChartViewHolder;
import com.rensafen.matpulsa.holders.MsgViewHolder;
import com.rensafen.matpulsa.model.DailySmsSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChartLoadTask extends FilterTask {

    final SmsUsageAdapter host;
    private MsgViewHolder viewHolder;

    public ChartLoadTask(SmsUsageAdapter host, Context context, ChartViewHolder view, FilterCard parentView) {
        super(context, view, parentView);
        this.host = host;
        // Because of this cast, the holder passed in must be a MsgViewHolder; finishLoading uses
        // its list view and adapter slot.
        viewHolder = (MsgViewHolder) view;
    }

    @Override
    public final DateFilterOption computeRange(Bundle... params) {
        DateFilterOption dates = super.computeRange(params);

        // Priority 0 means incoming and 1 means outgoing; any other value leaves filterType as it
        // was.
        if (card.priority == 0) {
            // Incoming sms
            Boolean incoming = true;
            filterType = R.drawable.download;
        } else if (card.priority == 1) {
            // Outgoing sms
            Boolean incoming = false;
            filterType = R.drawable.upload;
        }

        // get data
        chartData = DailySmsSummary.getCountsByTelco(
                context,
                dates.startTime,
                dates.endTime,
                (card.priority == 0)
        );

        return dates;
    }

    @Override
    public final void finishLoading(DateFilterOption result) {
        if (chartData != null && result != null) {

            List<ChartEntry> columns = new ArrayList<ChartEntry>();

            Float total = 0f;
            // Each key is the value shared by every entry in its list, so key times list size adds
            // that list's share; for example, key 5 with two entries plus key 3 with one entry
            // gives 13.
            for (Map.Entry<Float, List<ChartEntry>> kv : chartData.entrySet()) {
                List<ChartEntry> entries = kv.getValue();
                columns.addAll(entries);
                total += (kv.getKey() * entries.size());
            }

            viewHolder.setAdapter(new BarChartAdapter(context, columns, total));
            viewHolder.getListView().setAdapter(viewHolder.getAdapter());
            viewHolder.getListView().setVerticalScrollBarEnabled(false);
            ViewGroup.LayoutParams params = viewHolder.getListView().getLayoutParams();
            // The list is made exactly as tall as its rows, and at least one row tall, so it shows
            // every bar without scrolling inside the card.
            params.height = viewHolder.measureListHeight(Math.max(columns.size(), 1));
            viewHolder.getListView().setLayoutParams(params);

            viewHolder.getAdapter().notifyDataSetChanged();
            viewHolder.getListView().invalidate();
        }

        // This runs whether or not any data arrived.
        super.finishLoading(result);
    }
}
