/*
 * Shows ListItem descriptions in a spinner as white, bold, 20sp, right-aligned text. The closed
 * view and the drop-down rows are built from the same layout, and the drop-down adds a gray
 * background and padding. getItem returns the item's value and getItemId returns its id, so
 * callers get the payload rather than the ListItem.
 */
package com.rensafen.matpulsa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.model.ListItem;

import java.util.ArrayList;

/*
* Generic description adapter. Used with spinners
* */
public final class DescriptionAdapter extends ArrayAdapter{
    private Context context = null;
    private ArrayList<ListItem> items = null;
    private int itemLayout;
    private int dropDownLayout;

    /**
     * The raw list must hold ListItem objects, because the getters cast each element as they read
     * it.
     */
    public DescriptionAdapter(Context context, ArrayList objects) {
        super(context, R.layout.list_item, objects);
        this.items = objects;
        this.context = context;
        //set view states
        itemLayout = R.layout.list_item;
        dropDownLayout = R.layout.list_item;
    }

    @Override
    public final long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the payload, not the row object that ArrayAdapter would return.
        return items.get(position).value;
    }

    /*
    * Method returns the drop down menu item view
    * */
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        //apply menu style
        View v = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both views inflate itemLayout, building a fresh view on each call without reusing
        // convertView.
        v = inflater.inflate(itemLayout, parent, false);
        TextView tvItem = (TextView)v.findViewById(R.id.tvDescription);
        tvItem.setTextColor(Color.WHITE);
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvItem.setTypeface(tvItem.getTypeface(), Typeface.BOLD);
        tvItem.setText(items.get(position).description);
        tvItem.setGravity(Gravity.RIGHT);
        // Converts 10dp to pixels for the sides, for example 20px at density 2.0, while the top
        // and bottom padding of 10 is in raw pixels.
        int v_pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        v.setBackgroundColor(Color.parseColor("#abadb0"));
        v.setPadding(v_pad,10,v_pad,10);
        return v;
    }

    /*
    * Method returns the menu view
    * */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        //apply menu style
        View v = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(itemLayout, parent, false);
        TextView tvItem = (TextView)v.findViewById(R.id.tvDescription);
        tvItem.setTextColor(Color.WHITE);
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvItem.setTypeface(tvItem.getTypeface(), Typeface.BOLD);
        // The closed view gets only a 5-pixel right padding on the text, whereas the drop-down
        // pads the whole row.
        tvItem.setPadding(0,0,5,0);
        tvItem.setText(items.get(position).description);
        tvItem.setGravity(Gravity.RIGHT);
        return v;
    }


}
