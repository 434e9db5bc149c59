/*
 * Cancels any animation on a view as soon as it becomes the selected item in TimerangeActivity's
 * list; clearing the selection does nothing.
 */
package com.rensafen.matpulsa.ui;

import android.view.View;
import android.widget.AdapterView;

final class TimerangeItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final TimerangeActivity activity;

    TimerangeItemSelectedListener(TimerangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }
}
