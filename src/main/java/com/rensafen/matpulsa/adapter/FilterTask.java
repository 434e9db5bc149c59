package com.rensafen.matpulsa.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.rensafen.matpulsa.holders.ChartViewHolder;
import com.rensafen.matpulsa.component.ColumnEntry;
import com.rensafen.matpulsa.ui.ProgressDialog;
import com.rensafen.matpulsa.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.SortedMap;

/*
* Filter task used to populate list data
* */
public abstract class FilterTask extends AsyncTask<Bundle, Void, DateFilterOption>{
    /**
     * The first task started shows the shared dialog, and the last to finish dismisses it.
     */
    protected static Dialog progressDialog;
    //number of async tasks using progress dialog
    protected static int activeTasks = 0;
    public Context context = null;
    public SortedMap<Float, List<ChartEntry>> chartData;
    public List<ColumnEntry> chartItems;
    public FilterCard card;
    public ChartViewHolder view;
    protected int selectedIndex = -1;
    public int filterType = -1;

    /*
    * construct common
    * */
    public FilterTask(Context context, ChartViewHolder view, FilterCard card){
        // A dialog is created only while no task is active; later tasks reuse it.
        this.context = context;
        this.view = view;
        this.card = card;
        //check
        if(activeTasks==0)
            progressDialog = new ProgressDialog(this.context);
    }

    /*
    * override @AsyncTask method
    * */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        //reset chart data
        chartData = null;
        chartItems = null;
        selectedIndex = -1;
        if(activeTasks==0){
            //show progress dialog
            progressDialog.show();
        }
        //increment task count
        activeTasks++;
    }

    @Override
    public DateFilterOption doInBackground(Bundle... params) {
        return computeRange(params);
    }
    @Override
    public void onPostExecute(DateFilterOption option){
        // Subclasses overriding finishLoading must call super, or the count never returns to 0 and
        // the dialog stays shown.
        finishLoading(option);
    }

    /*
    * Method has to be overriden in inheriting classes
    * */
    public void finishLoading(DateFilterOption option){
        //reduce task count
        activeTasks--;
        //check tasks
        if(activeTasks == 0){
            //dismiss progress dialog
            progressDialog.dismiss();
        }
    }

    /*
    * Compute range based on filter option
    * */
    public DateFilterOption computeRange(Bundle... params) {
        Timestamp startTime = null, endTime = null;
        //get filter custom/preset
        int filterId = -1;
        DateFilterOption option = null;
        if(params!=null && params.length>0){
            // filterType is a 1-based id; values outside 1 to 7 throw. This path ignores the
            // option's stored times.
            filterId = (int)params[0].getLong("filterType");
            option = com.rensafen.matpulsa.adapter.DateFilterAdapter.filters.get(filterId-1);
        }else{
            // The card's filter must be non-null, since its times are written below.
            option = card.getFilter();
            if(option!=null){
                filterId = option.id;
                startTime = option.startTime;
                endTime = option.endTime;
            }
        }
        //compute time
        Calendar cal = Calendar.getInstance();
        switch(filterId){
            case 1://today
                startTime = DateUtils.startOfDay(System.currentTimeMillis());
                break;
            case 2://last24hours
                cal.setTime(DateUtils.startOfHour(System.currentTimeMillis()));
                // Start of the current hour minus 23 hours: at 14:35 the range starts at 15:00
                // yesterday, 24 hourly slots in all.
                cal.add(Calendar.HOUR_OF_DAY, -23);
                startTime = new Timestamp(cal.getTimeInMillis());
                break;
            case 3://last7days
                cal.setTime(DateUtils.startOfDay(System.currentTimeMillis()));
                // Covers 7 calendar days including today, as last30days subtracts 29 for 30 days.
                cal.add(Calendar.DATE, -6);
                startTime = new Timestamp(cal.getTimeInMillis());
                break;
            case 4://this week
                //start time
                cal.setTime(DateUtils.startOfDay(System.currentTimeMillis()));
                // Weeks run from Monday to Sunday whatever the locale's first day, so a Sunday
                // belongs to the week that began the Monday before.
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                startTime = new Timestamp(cal.getTimeInMillis());
                //end time
                cal.setTime(DateUtils.startOfDay(System.currentTimeMillis()));
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                cal.add(Calendar.DATE, 1);
                cal.add(Calendar.MILLISECOND, -1);//the last moment of Sunday
                endTime = new Timestamp(cal.getTimeInMillis());
                break;
            case 5://last30days
                cal.setTime(DateUtils.startOfDay(System.currentTimeMillis()));
                cal.add(Calendar.DATE, -29);
                startTime = new Timestamp(cal.getTimeInMillis());
                break;
            case 6://last month
                //start time
                cal.setTime(DateUtils.startOfMonth(System.currentTimeMillis()));
                cal.add(Calendar.MONTH, -1);
                startTime = new Timestamp(cal.getTimeInMillis());
                //end time: the last moment of the month's last day
                cal.add(Calendar.MONTH, 1);
                cal.add(Calendar.MILLISECOND, -1);
                endTime = new Timestamp(cal.getTimeInMillis());
                break;
            case 7://this month
                startTime = DateUtils.startOfMonth(System.currentTimeMillis());
                break;
            default://custom
        }
        //save time
        option.startTime = startTime;
        option.endTime = endTime;
        return option;
    }

}
