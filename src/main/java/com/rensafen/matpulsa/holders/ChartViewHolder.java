/*
 * Holds the views shared by every chart card and sizes the card's bar list. The constructor finds
 * the common views, attaches the empty view except for chart type 3, and shows or hides the help
 * panel based on a per-type preference that HelpDismissListener clears. Subclasses add their own
 * controls. ChartLoadTask sets the adapter and then calls measureListHeight.
 */
package com.rensafen.matpulsa.holders;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.adapter.BarChartAdapter;
import com.rensafen.matpulsa.component.CustomColumnChart;

public abstract class ChartViewHolder extends RecyclerView.ViewHolder {
    private final int chartType;
    protected final TextView titleView;
    protected final ListView listView;
    protected final TextView emptyView;
    protected final CustomColumnChart chart;
    protected final TextView helpText;
    protected final RelativeLayout helpLayout;
    protected final ImageButton closeHelpButton;
    protected final Button iapButton;
    protected BarChartAdapter adapter;
    /**
     * Measuring with no constraint lets each row report its natural height.
     */
    private final int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    public final TextView getTitleView() {
        return titleView;
    }

    public final ListView getListView() {
        return listView;
    }

    public final CustomColumnChart getChart() {
        return chart;
    }

    public final BarChartAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(BarChartAdapter adapter) {
        this.adapter = adapter;
    }

    public ChartViewHolder(View view, int chartType) {
        super(view);

        Context context = view.getContext();
        SharedPreferences preferences = context.getSharedPreferences("MatPulsaPrefs", Context.MODE_PRIVATE);

        this.chartType = chartType;

        titleView = (TextView) view.findViewById(R.id.chartTitle);
        listView = (ListView) view.findViewById(R.id.chartList);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        if (chartType != 3) {
            listView.setEmptyView(emptyView);
        }
        chart = (CustomColumnChart) view.findViewById(R.id.chart_custom);
        helpText = (TextView) view.findViewById(R.id.txtChartHelp);
        helpLayout = (RelativeLayout) view.findViewById(R.id.chartHelp);
        closeHelpButton = (ImageButton) view.findViewById(R.id.btnClearHelp);
        // The key is the chart type plus "_showhelp", for example "2_showhelp". The default is
        // true, so help shows until it is dismissed.
        if (preferences.getBoolean(chartType + "_showhelp", true)) {
            closeHelpButton.setOnClickListener(new HelpDismissListener(this, preferences, chartType));
        } else {
            helpLayout.setVisibility(View.GONE);
        }
        iapButton = (Button) view.findViewById(R.id.btnIAP);
    }

    /**
     * The adapter must be set first. Each row is built fresh with getView and measured; for
     * example, three 40px rows, 1px dividers and 8px padding top and bottom give 120 + 3 + 16 =
     * 139.
     */
    public final int measureListHeight(int rowsToShow) {
        int totalHeight = 0;

        for (int i = 0; i < rowsToShow; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(unspecifiedSpec, unspecifiedSpec);
            totalHeight += listItem.getMeasuredHeight();
        }

        // This adds one divider per row, not one per gap between rows.
        return totalHeight + (listView.getDividerHeight() * rowsToShow) + listView.getPaddingBottom() + listView.getPaddingTop();
    }
}
