/*
 * Holds one bar's value and label, an hour parsed from the label, and a cached rect that BarsView
 * fills on first draw.
 */
package com.rensafen.matpulsa.component;

import android.graphics.RectF;

public final class ColumnEntry {

    public float value;
    private String label;
    int hour;
    RectF rect;

    public ColumnEntry(String label, float value) {
        this.label = label;
        try {
            // For example, "07" gives 7, while a non-numeric label gives 0.
            hour = Integer.parseInt(label);
        } catch (NumberFormatException e) {
            hour = 0;
        }
        this.value = value;
        this.rect = null;
    }

}
