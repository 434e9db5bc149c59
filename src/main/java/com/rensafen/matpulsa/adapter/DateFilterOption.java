/*
 * Pairs a filter id and a title resource with start and end timestamps, which stay null until a
 * time range is computed for the option.
 */
package com.rensafen.matpulsa.adapter;

import java.sql.Timestamp;

/*
* Represents Date filter option entry
* */
public final class DateFilterOption{
    public int id = 8;
    public Timestamp startTime = null;
    public Timestamp endTime = null;
    int titleResId;

    public DateFilterOption(int id, int titleResId){
        this.titleResId = titleResId;
        this.id = id;
    }

}
