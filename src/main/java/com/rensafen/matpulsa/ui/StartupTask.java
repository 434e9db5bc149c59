/*
 * Background startup work for OpeningFragment. onPreExecute runs on the UI thread and reads the
 * preferences to learn whether a stored phone id decrypts to a number and whether the tutorial was
 * finished. doInBackground creates the database or opens the existing one, sets its version,
 * stores the SIM cards through the owner and reports steps to the owner's progress bar.
 * onPostExecute hides the progress views. It then shows the not-enough-space dialog on failure, or
 * else opens either the tutorial or the main activity.
 */
package com.rensafen.matpulsa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;

import com.rensafen.matpulsa.DatabaseHelper;
import com.rensafen.matpulsa.utils.AesCipher;
import com.rensafen.matpulsa.utils.SimDeviceIds;

import java.io.IOException;

final class StartupTask extends AsyncTask<Void, Integer, Boolean> {
    private boolean hasPhoneId = false;
    private boolean isTutorialFinished = false;
    private SharedPreferences prefs;
    
    StartupTask(final OpeningFragment owner) {
        this.owner = owner;
    }
    
    /**
     * Returns FALSE only when preparing a new database throws IOException. Both paths set the same
     * database version before the SIM cards are stored.
     */
    private Boolean initializeDatabase() {
        Activity act = owner.getActivity();
        DatabaseHelper dbHelper = new DatabaseHelper(act);
    
        // Steps are reported as 1, then 2 for a new database or 3 for an existing one, then 5;
        // step 4 is never reported.
        reportStep(1);
        if (!DatabaseHelper.databaseExists()) {
    
            reportStep(2);
    
            try {
                dbHelper.prepareDatabase();
            } catch (final IOException ioe) {
                return Boolean.FALSE;
            }
            SQLiteDatabase sdb = dbHelper.getWritableDatabase();
            sdb.setVersion(31);
            sdb.close();
        } else {
    
            SQLiteDatabase sdb = dbHelper.getWritableDatabase();
            sdb.setVersion(31);
            sdb.close();
            reportStep(3);
        }
        owner.storeSimCards();
        reportStep(5);
        return Boolean.TRUE;
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
    
        return initializeDatabase();
    
    }
    final OpeningFragment owner;
    
    @Override
    protected void onPostExecute(Boolean result) {
    
        super.onPostExecute(result);
        owner.progressBar.setVisibility(View.GONE);
        owner.statusText.setVisibility(View.GONE);
    
        // On failure the not-enough-space dialog is shown and nothing else is opened.
        if (result == false) {
            DbCopyFailedDialog copyFailedDialog = new DbCopyFailedDialog();
            copyFailedDialog.show(owner.getFragmentManager(),
                    "notenoughspace");
            return;
        }

        // The tutorial opens only when no valid phone id was found and the tutorial is not marked
        // finished; for example, no phone id with a finished tutorial goes to MainActivity.
        boolean invokeTutorial = !hasPhoneId && !isTutorialFinished;
        
       if (invokeTutorial){
           Intent tutorial = new Intent(owner.getActivity(), TutorialActivity.class);
           tutorial.putParcelableArrayListExtra("com.rensafen.matpulsa.simcards", owner.simCards);
           owner.startActivity(tutorial);
       } else {
           Intent mainAct = new Intent(owner.getActivity(), MainActivity.class);
           owner.startActivity(mainAct);
       }
    
    }
    
    @SuppressWarnings("synthetic-access")
    @Override
    protected void onProgressUpdate(Integer... value) {
        super.onProgressUpdate(value);
        // value[0] is the step number from reportStep, counted against the bar's maximum of 5.
        owner.progressBar.setProgress(value[0]);
    }
    
    @Override
    protected void onPreExecute() {
    
        super.onPreExecute();
        prefs = owner.getActivity().getSharedPreferences("MatPulsaPrefs",
                Context.MODE_PRIVATE);
        // phoneId counts as present only if it decrypts, under a key built from the sorted device
        // ids, to text that parses as an integer; a NumberFormatException leaves hasPhoneId false.
        String s = prefs.getString("phoneId", null);
        if (s != null) {
            try {
                AesCipher.setKey(SimDeviceIds.getInstance(owner.getActivity()).getSortedDeviceIds());
                AesCipher.decrypt(s.trim());
                // The parsed number is discarded; only whether parsing succeeds matters.
                Integer.parseInt(AesCipher.lastDecrypted);
                hasPhoneId = true;
            } catch (NumberFormatException e) {
            }
        }
        isTutorialFinished = prefs.getBoolean("isTutorialFinished", false);
    }
    
    private void reportStep(final int value) {
        // Each step pauses 100 ms after publishing; an interrupt ends the pause early and is
        // ignored.
        publishProgress(value);
        try {
            Thread.sleep(100L);
        } catch (final InterruptedException f) {
        }
    }
}
