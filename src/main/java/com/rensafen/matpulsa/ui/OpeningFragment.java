/*
 * Retained startup screen that starts a StartupTask in onCreate and shows a progress bar and
 * status text while it runs. The task calls storeSimCards on its background thread. storeSimCards
 * reads the device's SIM cards from SimInfo and writes each one as a row of the simcard table,
 * updating the row with the same serial number or inserting a new one, then schedules alarms. The
 * progressBar and statusText fields are set in onCreateView and used by StartupTask to show each
 * step and to hide both views when it finishes.
 */
package com.rensafen.matpulsa.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensafen.matpulsa.DatabaseHelper;
import com.rensafen.matpulsa.MatPulsaApps;
import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.model.SimCard;
import com.rensafen.matpulsa.utils.AlarmScheduler;
import com.rensafen.matpulsa.utils.SimInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("nls")
public final class OpeningFragment extends Fragment {

    /**
     * Initializes the database asynchronously on startup.
     */
    private StartupTask startupTask;

    private int count = 0;
    /**
     * Set from the SimInfo singleton on each storeSimCards call.
     */
    SimInfo simInfo;
    ArrayList<SimCard> simCards;
    /**
     * A writable database is opened and closed for every card. A card whose serial number matches
     * a stored row takes that row's id and is updated rather than inserted again. A card with no
     * id is inserted and gets the new row id.
     */
    public void storeSimCards() {
        simInfo = SimInfo.getInstance(getActivity());
        boolean missingCardInfo = false;
        for (Iterator<SimCard> iterator = simInfo.simCards
                .iterator(); iterator.hasNext();) {
    
            SimCard card = iterator.next();
            // The flag becomes true at the first card whose serial number is null or blank, or
            // whose msisdn, operator code and operator name are all null or blank; whitespace-only
            // counts as blank, and once set the flag stays true.
            if (!missingCardInfo
                    && (card.simSerialNo == null
                        || card.simSerialNo.trim().equals("")
                        || ((card.msisdn == null || card.msisdn.trim().equals(""))
                                && (card.networkOperator == null
                                        || card.networkOperator.trim().equals(""))
                                && (card.networkOperatorName == null
                                        || card.networkOperatorName.trim().equals(""))))) {
                missingCardInfo = true;
            }
    
            // A null result leaves simcardId as the card already had it.
            SimCard existing = SimCard.findBySerialNo(card.simSerialNo);
            if (existing != null) {
                card.simcardId = existing.simcardId;
            }
            SQLiteDatabase wdb = new DatabaseHelper(MatPulsaApps.getAppContext())
                    .getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("msisdn", card.msisdn);
            values.put("networkoperator", card.networkOperator);
            values.put("networkoperatorname", card.networkOperatorName);
            values.put("slotno", Integer.valueOf(card.slotNo));
            values.put("simserialno", card.simSerialNo);
            values.put("telco_id", Integer.valueOf(card.getTelcoId()));
    
            // product id is not used, stored as -1
            values.put("product_id", Integer.valueOf(-1));
            // Missing timestamps are set to the current time; values already on the card are kept,
            // and Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff text that is stored.
            if (card.created == null) {
                card.created = new Timestamp(
                        System.currentTimeMillis());
            }
            values.put("created", card.created.toString());
            if (card.updated == null) {
                card.updated = new Timestamp(
                        System.currentTimeMillis());
            }
            values.put("updated", card.updated.toString());
            values.put("subsriberid", card.subscriberId);
            // A positive id means a stored row was matched. If the update changes no row, the
            // database is closed and the card is skipped without being inserted.
            if (card.simcardId > 0) {
                if (wdb.update("simcard", values,
                        "simcard_id = ? ",
                        new String[] {
                                Long.toString(card.simcardId)
                        }) <= 0) {
                    wdb.close();
                    continue;
                }
            } else {
                // insert returns the new row id, or -1 if the insert fails, and that value becomes
                // the card's id.
                card.simcardId = wdb.insert("simcard", null,
                        values);
            }
            wdb.close();
        }
        // Runs after all cards are written; when no phone id is stored, AlarmScheduler is also
        // called with 0.
        MatPulsaApps.scheduleAlarms(getActivity());
        if (!MatPulsaApps.hasPhoneId()) {
            AlarmScheduler scheduler = AlarmScheduler
                    .getInstance(getActivity());
            scheduler.scheduleAlarm(0L);
        }
    }
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its running task when the activity is recreated; onCreate is not
        // called again then, so the task is started once.
        setRetainInstance(true);
        startupTask = new StartupTask(this);
        // The task's completion hides the progress views and opens the next activity.
        startupTask.execute((Void[]) null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_opening, container, false);
        statusText = (TextView) v.findViewById(R.id.loading);
        Typeface typeface = Typeface.createFromAsset(
                getActivity().getAssets(),
                "fonts/calibri.otf");
        statusText.setTypeface(typeface);
        progressBar = (ProgressBar) v.findViewById(R.id.start_up_task_progress);
        // The bar's maximum of 5 matches the last step StartupTask reports.
        progressBar.setMax(5);
        progressBar.setProgress(0);
        // If the view is rebuilt after the task has finished, the progress views start hidden.
        if (startupTask.getStatus() != AsyncTask.Status.FINISHED) {
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
        return v;
    
    }
    /**
     * Read by StartupTask to show step progress and to hide the views when it is done.
     */
    TextView statusText;
    ProgressBar progressBar;
}
