/*
 * Holds one chart row: the labelled value, its numeric amount, and an icon that starts null until
 * code in the same package sets it.
 */
package com.rensafen.matpulsa.adapter;

import android.graphics.drawable.Drawable;

/*
* Chart entity container
* */
public final class ChartEntry{
    Object value = null;
    Float amount;
    Drawable icon;

    public ChartEntry(Object value, Float amount){
        this.value = value;
        this.amount = amount;
        this.icon = null;
    }

}
