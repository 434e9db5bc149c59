/*
 * Renders a list of chart entries as rows, each with a bar scaled against a shared maximum, a
 * label, an optional icon and a formatted amount. The constructor fixes the entries, the maximum
 * and a display mode. getView reads each entry through getItem and sets the bar to the entry's
 * share of the maximum. It then formats the amount as a duration, a byte size or a grouped count,
 * depending on the mode. Telco values are labelled by name and supply the item id, while other
 * values use toString and the entry icon.
 */
package com.rensafen.matpulsa.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.model.Telco;
import com.rensafen.matpulsa.utils.SizeFormatter;

import java.text.DecimalFormat;
import java.util.List;

/*
* Adapter for chart entries
* */
public final class BarChartAdapter extends BaseAdapter {
    List<ChartEntry> entries = null;
    Context context = null;
    /**
     * Denominator for every bar; each row's percent is amount * 100 / maxValue.
     */
    Float maxValue = 0.0f;
    final PackageManager packageManager;
    /**
     * Chooses how getView formats the amount; stays COUNT unless the four-argument constructor
     * sets it.
     */
    private int displayMode = DisplayMode.COUNT;

    public BarChartAdapter(Context context, List<ChartEntry> entries, Float maxValue){
        this.entries = entries;
        this.context = context;
        this.maxValue = maxValue;
        packageManager = context.getPackageManager();
    }

    public BarChartAdapter(Context context, List<ChartEntry> entries, Float maxValue, int displayMode){
        this(context, entries, maxValue);
        this.displayMode = displayMode;
    }

    @Override
    public final int getCount() {
        return (entries == null) ? -1 : entries.size();
    }
    @Override
    public final Object getItem(int location) {
        // An index outside the list yields null instead of an exception, and getView and getItemId
        // both check for that.
        Object obj = null;
        try{
            if(entries!=null){
                obj = entries.get(location);
            }
        }catch(IndexOutOfBoundsException e){}
        return obj;
    }

    @Override
    public final long getItemId(int id) {
        if(entries == null){
            return -1;
        }
        ChartEntry entry = (ChartEntry)getItem(id);
        long eId = -1;
        if(entry!=null){
            // Only entries whose value is exactly a Telco, not a subclass, get an id; all others
            // report -1.
            if(entry.value.getClass()==Telco.class){
                eId = (int) ((Telco)entry.value).telcoId;
            }
        }
        return eId;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        // A new row is inflated on every call; the recycled view passed in is not reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //progress bar (chart)
        v = inflater.inflate(R.layout.barchart_item, parent, false);
        ProgressBar pBar = (ProgressBar)v.findViewById(R.id.chart);
        TextView entryInfo = (TextView)v.findViewById(R.id.tvDescription);
        TextView entryAmount = (TextView)v.findViewById(R.id.tvValue);
        ImageView entryIcon = (ImageView)v.findViewById(R.id.ivIcon);
        //get item
        ChartEntry entry = (ChartEntry)getItem(position);
        if(entry!=null){
            Object key;
            if((key = entry.value)!=null){
                //fill values
                Drawable icon = entry.icon;
                // For example amount 30 against maxValue 120 gives 25; the cast truncates, and the
                // floor of 1 keeps even tiny entries visible as a sliver.
                float percent = entry.amount * 100.0f / maxValue;
                pBar.setProgress(Math.max((int)percent, 1));
                //check type
                if(key.getClass()==Telco.class){
                    entryInfo.setText(((Telco)key).name);
                    entryIcon.setVisibility(View.GONE);
                }else{
                    entryInfo.setText(key.toString());
                    if(icon!=null){
                        entryIcon.setImageDrawable(icon);
                    }
                }
                int amount = entry.amount.intValue();

                if(displayMode == DisplayMode.TIME){//time
                    // The amount is in seconds: 90061 gives second 1 and minute 1501, then hour 25
                    // and minute 1, then days 1 and hour 1. That shows as the day label followed
                    // by 01:01:01, and without days the text starts with a space.
                    long second = amount % 60;
                    long minute = Math.round(amount / 60);
                    long hour = Math.round(minute / 60);
                    minute = minute % 60;
                    long days = hour / 24;
                    hour = hour % 24;
                    String daysUnit = "";
                    if(days>0){
                        daysUnit = days + " " + context.getString(R.string.day) ;
                    }
                    String time = "";
                    if(hour>0){
                        // The largest nonzero unit picks the pattern: 125 seconds has no hours, so
                        // it shows 02:05.
                        time = daysUnit + " " + String.format("%02d:%02d:%02d", hour, minute, second);
                    }else if(minute>0){
                        time = daysUnit + " " + String.format("%02d:%02d", minute, second);
                    }else{
                        time = daysUnit + " " + String.format("%02d", second);
                    }
                    entryAmount.setText(time);
                }else if(displayMode == DisplayMode.DATA){//data
                    String size = SizeFormatter.formatBytes(entry.amount.floatValue());
                    entryAmount.setText(size);
                }else{//sms/calls
                    String amountFormat = "";
                    long sms = entry.amount.longValue();
                    // Uses the default locale's number format with thousands grouping, so 1234567
                    // becomes 1,234,567 in an English locale.
                    DecimalFormat decimalFormatter = (DecimalFormat) DecimalFormat.getNumberInstance();
                    decimalFormatter.setGroupingUsed(true);
                    decimalFormatter.setGroupingSize(3);
                    amountFormat = decimalFormatter.format(sms);
                    entryAmount.setText(amountFormat);
                }

            }

        }

        return v;
    }

}
