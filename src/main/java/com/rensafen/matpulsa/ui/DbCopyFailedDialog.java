/*
 * Shows an alert that a database copy failed and gives the user no way out except the OK button.
 * The dialog cannot be cancelled, and OK runs DialogOkListener, which finishes the hosting
 * activity.
 */
package com.rensafen.matpulsa.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.rensafen.matpulsa.R;

public final class DbCopyFailedDialog extends DialogFragment {
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.db_copy_failed_message)
				.setTitle(R.string.db_copy_failed_title)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogOkListener(this));

		return builder.create();
	}	
}
