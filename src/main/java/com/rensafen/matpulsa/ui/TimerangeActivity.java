/*
 * Shows a list of date range filters under a custom action bar with a fixed title and icon. The
 * tab and card positions come from the launching intent's extras, default to -1, and go to
 * TimerangeItemClickListener so a choice can be tied to the card that asked for it.
 * MainActivity.onActivityResult reads TAB_POSITION from returned data to find the fragment that
 * receives the result.
 */
package com.rensafen.matpulsa.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.adapter.DateFilterAdapter;

/**
 * This activity lets the user choose a time range for a card.
 */

public class TimerangeActivity extends ActionBarActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	setContentView(R.layout.activity_timerange); 

        ActionBar actionBar = getSupportActionBar();
    	actionBar.setDisplayShowTitleEnabled(false);
    	actionBar.setDisplayShowCustomEnabled(true);
    	actionBar.setDisplayHomeAsUpEnabled(false);
    	
        View abContent = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        // The custom view is always centred here, unlike in MainActivity.
        ActionBar.LayoutParams abParams =  new ActionBar.LayoutParams(Gravity.CENTER);
        
        actionBar.setCustomView(abContent, abParams);
        
        View actionBarView = actionBar.getCustomView();
        TextView title = (TextView)actionBarView.findViewById(R.id.txtTitle);
        title.setText(R.string.datefilter_defaultText);        
        ImageView image = (ImageView)actionBarView.findViewById(R.id.ivIcon);
        image.setImageResource(R.drawable.timerange);
        
       	// Both positions are -1 when the launcher did not supply them.
       	int tabPosition = getIntent().getIntExtra("TAB_POSITION",-1);
       	int cardPosition = getIntent().getIntExtra("CARD_POSITION",-1);
        
        ListView timerangeListView = (ListView) findViewById(R.id.lvAvgDailyFilter);
        // Rows come from the adapter's DateFilterAdapter.filters list.
        DateFilterAdapter adapter =  new DateFilterAdapter(this, DateFilterAdapter.filters);
        timerangeListView.setAdapter(adapter);
	    timerangeListView.setOnItemClickListener(new TimerangeItemClickListener(this, tabPosition, cardPosition));
	    timerangeListView.setOnItemSelectedListener(new TimerangeItemSelectedListener(this));
	}

}
