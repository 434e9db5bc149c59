/*
 * Starts the animation of the given ProgressDialog; ProgressDialog.show posts it to the dialog's
 * image view.
 */
package com.rensafen.matpulsa.ui;

final class ProgressDialogStartRunnable implements Runnable {
    final ProgressDialog dialog;

    ProgressDialogStartRunnable(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.animation.start();
    }
}
