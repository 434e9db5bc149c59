/*
 * Chart card holder for data usage. It binds the SIM spinner and the flow and filter controls,
 * sets the data help text, and makes the column chart visible, which the other holders leave as
 * the layout sets it.
 */
package com.rensafen.matpulsa.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensafen.matpulsa.R;

public final class DataViewHolder extends ChartViewHolder {

	private final ImageButton imageButton = null;
	public final Spinner simSpinner;
	public final LinearLayout flowButton;
	public final TextView flowText;
	public final ImageView flowIcon;
    public final LinearLayout filterButton;
    public final TextView filterText;

	public DataViewHolder(View view, int chartType) {
		super(view, chartType);

		// The spinner stays visible here, unlike in MsgViewHolder, which hides it.
		simSpinner = (Spinner) view.findViewById(R.id.spinnerSim);
		flowButton = (LinearLayout) view.findViewById(R.id.btnFlow);
		flowText = (TextView) view.findViewById(R.id.tvFlow);
		flowIcon = (ImageView) view.findViewById(R.id.ivFlow);
		filterButton = (LinearLayout) view.findViewById(R.id.btnFilter);
		filterText = (TextView) view.findViewById(R.id.tvFilter);

		helpText.setText(R.string.data_help);
		chart.setVisibility(View.VISIBLE);

	}

}
