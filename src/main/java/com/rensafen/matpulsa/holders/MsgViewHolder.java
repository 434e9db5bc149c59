/*
 * Chart card holder for messages. It hides the SIM spinner, binds the flow and filter controls,
 * and is the holder type that ChartLoadTask and FlowToggleListener require.
 */
package com.rensafen.matpulsa.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensafen.matpulsa.R;

public final class MsgViewHolder extends ChartViewHolder {


	public final LinearLayout flowButton;
	/**
	 * On each click, FlowToggleListener reads this label's text to decide which direction to
	 * switch to.
	 */
	public final TextView flowText;
	public final ImageView flowIcon;
    public final LinearLayout filterButton;
    public final TextView filterText;

	public MsgViewHolder(View view, int chartType) {
		super(view, chartType);

		Spinner simSpinner = (Spinner) view.findViewById(R.id.spinnerSim);
		simSpinner.setVisibility(View.GONE);

		flowButton = (LinearLayout) view.findViewById(R.id.btnFlow);
		flowText = (TextView) view.findViewById(R.id.tvFlow);
		flowIcon = (ImageView) view.findViewById(R.id.ivFlow);
		filterButton = (LinearLayout) view.findViewById(R.id.btnFilter);
		filterText = (TextView) view.findViewById(R.id.tvFilter);

		helpText.setText(R.string.msg_help);
	}

}
