/*
 * Chart card holder for the home card. It hides the button row and SIM spinner found in the layout
 * and sets the home help text.
 */
package com.rensafen.matpulsa.holders;

import android.view.View;

import com.rensafen.matpulsa.R;

public final class HomeViewHolder  extends ChartViewHolder {

	public HomeViewHolder(View view, int chartType) {
		super(view, chartType);

		View buttonContainer = view.findViewById(R.id.btnLayout);
		buttonContainer.setVisibility(View.GONE);

		View simSpinner = view.findViewById(R.id.spinnerSim);
		simSpinner.setVisibility(View.GONE);

		helpText.setText(R.string.home_help);
	}

}
