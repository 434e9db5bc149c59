/*
 * Lists date filter options by their title string for a selector. The static filters list holds
 * seven presets with ids 1 to 7 in order, so each id is its list index plus one. FilterCard looks
 * presets up by index, and range computation writes start and end times into these shared objects.
 */
package com.rensafen.matpulsa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensafen.matpulsa.R;

import java.util.ArrayList;
import java.util.List;

/*
* Adapter for date filter options
* */
public final class DateFilterAdapter extends BaseAdapter {
    /**
     * Shared by every card, and options are changed in place, so a time range written for one card
     * is seen by any other card holding the same option.
     */
    public static final List<DateFilterOption> filters = new ArrayList<>();
    List<DateFilterOption> options = null;
    Context context = null;
    String label = null;

    static {
        int filterId = 1;
        filters.add(new DateFilterOption(filterId++, R.string.datefilter_today));
        filters.add(new DateFilterOption(filterId++, R.string.datefilter_last24hour));
        filters.add(new DateFilterOption(filterId++, R.string.datefilter_last7days));
        filters.add(new DateFilterOption(filterId++, R.string.datefilter_thisweek));
        filters.add(new DateFilterOption(filterId++, R.string.datefilter_last30days));
        filters.add(new DateFilterOption(filterId++, R.string.datefilter_lastmonth));
        filters.add(new DateFilterOption(filterId++, R.string.datefilter_thismonth));
    }

    public DateFilterAdapter(Context context, List<DateFilterOption> options){
        this.options = options;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return (options == null) ? -1 : options.size();
    }
    @Override
    public final Object getItem(int location) {
        Object obj = null;
        if(options!=null){
            obj = options.get(location);
            if(obj==null) obj = null;
        }
        return obj;
    }

    @Override
    public final long getItemId(int id) {
        return options.get(id).id;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row and ignores the recycled view.
        v = inflater.inflate(R.layout.list_item, parent, false);
        v.setBackgroundResource(R.drawable.list_selector);
        //get item
        DateFilterOption option = (DateFilterOption)getItem(position);
        TextView tvResId = (TextView)v.findViewById(R.id.tvDescription);
        if(tvResId!=null && option!=null){
            // Sets the text from the option's string resource id, not from a literal string.
            tvResId.setText(option.titleResId);
        }
        return v;
    }

}
