/*
 * Handles the OK button of DbCopyFailedDialog by finishing the activity that hosts the dialog
 * fragment, which ends the screen.
 */
package com.rensafen.matpulsa.ui;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
	final DbCopyFailedDialog dialog;
	
	DialogOkListener(DbCopyFailedDialog dbCopyFailedDialog) {
		dialog = dbCopyFailedDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.getActivity().finish();
	}
}
