/*
 * Handles a click in TimerangeActivity's list. It puts the clicked item's id as filterType, plus
 * the tab and card positions given at construction, into the activity's own intent. It then
 * returns that intent as a RESULT_OK result and finishes the activity.
 */
package com.rensafen.matpulsa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class TimerangeItemClickListener implements AdapterView.OnItemClickListener {
    final TimerangeActivity activity;
    final int tabPosition;
    final int cardPosition;

    TimerangeItemClickListener(TimerangeActivity activity, int tabPosition, int cardPosition) {
        this.activity = activity;
        this.tabPosition = tabPosition;
        this.cardPosition = cardPosition;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        Bundle b = new Bundle();
        // The adapter item id is sent, not the list position; TabFragment reads it as a 1-based
        // filter number.
        b.putLong("filterType", id);
        b.putInt("TAB_POSITION", tabPosition);
        b.putInt("CARD_POSITION", cardPosition);

        Intent intent = activity.getIntent();
        intent.putExtras(b);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

    }

}
