/*
 * Serializable card settings: id, view type, priority, label, note and the index of the card's
 * date preset. The filter object is derived from filterIndex on every getFilter call, so a card
 * read back from JSON gets its preset from the stored index.
 */
package com.rensafen.matpulsa.adapter;

import com.rensafen.matpulsa.R;
import com.google.gson.annotations.Expose;

/*
* Represents filter card object
* */
public final class FilterCard{
    @Expose int id;
    @Expose public int viewType;
    @Expose public int priority;
    @Expose public int filterIndex;
    @Expose public String label;
    @Expose private String note = null;
    public DateFilterOption filter = null;

    public FilterCard(int viewType, int id, int priority){
        this.viewType = viewType;
        this.id = id;
        this.priority = priority;
        //initialize filter option
        filterIndex = 0;
        filter = DateFilterAdapter.filters.get(filterIndex);
    }

    public final DateFilterOption getFilter(){
        //update filter
        if(filterIndex>=0) filter = DateFilterAdapter.filters.get(filterIndex);
        return filter;
    }

    public final int getTitleResource(){
        if(getFilter()!=null){
            return filter.titleResId;
        }else{
            return R.string.datefilter_defaultText;
        }
    }

}
