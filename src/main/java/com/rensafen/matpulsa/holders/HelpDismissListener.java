/*
 * Hides a card's help panel and records the dismissal under the same "_showhelp" key that the
 * ChartViewHolder constructor reads, so the panel stays hidden for new holders of that chart type.
 */
package com.rensafen.matpulsa.holders;

import android.content.SharedPreferences;
import android.view.View;

final class HelpDismissListener implements View.OnClickListener
{

	final ChartViewHolder holder;
	final SharedPreferences prefs;
	final int chartType;
	
	HelpDismissListener(ChartViewHolder holder, SharedPreferences prefs, int chartType) {
		this.holder = holder;
		this.prefs = prefs;
		this.chartType = chartType;
	}
	
	@Override
	public final void onClick(View v) {
		holder.helpLayout.setVisibility(View.GONE);
		// commit writes the change synchronously.
		prefs.edit().putBoolean(chartType + "_showhelp", false).commit();

	}

}
