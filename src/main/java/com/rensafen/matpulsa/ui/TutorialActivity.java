/*
 * Steps the user through tutorial pages 0 to 5 with back and next buttons, swapping in a
 * TutorialFragment for each page. Pressing next on page 5 marks the tutorial finished in
 * preferences and stores the current device traffic totals as a baseline. It then starts
 * MonitoringService and MainActivity. showLabelOnTop changes the drawing order of the label, the
 * buttons and the fragment container by removing children and adding them again.
 */
package com.rensafen.matpulsa.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.service.MonitoringService;

/**
 * The activity for showing the initial tutorial to the user.
 */
public class TutorialActivity extends FragmentActivity implements View.OnClickListener, TutorialListener {

	// Index of the current tutorial page
	private int tutorialIndex = -1;
	private Fragment currentFragment;
	FragmentManager fragmentManager = null;
	private boolean initialized = false;	
	private FrameLayout fragmentContainer;
	private LinearLayout buttonLayout;
	private FrameLayout tutorialLayout;
	TextView titleLabel;
	Button backButton;
	Button nextButton;
	private SharedPreferences prefs;

	private boolean labelOnTop = true;
	
	/**
	 * The back key is ignored, so the buttons are the only way to move through the tutorial.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Retrieve shared preferences
		prefs = getSharedPreferences("MatPulsaPrefs", Context.MODE_PRIVATE);
		
        Bundle extras = getIntent().getExtras();
        // Get the extra values if there is any
        if (extras != null){
        	// A negative INDEX extra falls back to page 0, and so does a missing one, since getInt
        	// returns 0 when the key is absent.
        	if (extras.getInt("INDEX") >= 0)
        		tutorialIndex = extras.getInt("INDEX");
        	else
        		tutorialIndex = 0;        	
        }
        else
        	tutorialIndex = 0;
        
		// initiate the layout
		setContentView(R.layout.activity_tutorial);
		
		titleLabel = (TextView)findViewById(R.id.tvLabel);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/calibri.otf");
		titleLabel.setTypeface(tf);
		
        buttonLayout = (LinearLayout)findViewById(R.id.btnLayout);
        
		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		nextButton = (Button)findViewById(R.id.btnNext);
		nextButton.setOnClickListener(this);
		
		fragmentContainer = (FrameLayout)findViewById(R.id.tutorial_fragment_container);
		tutorialLayout = (FrameLayout)findViewById(R.id.tutorial_main_layout);

		// Get fragment manager
		fragmentManager = getSupportFragmentManager();
		// After recreation the restored fragment is kept and not added a second time.
		if(fragmentManager.findFragmentById(R.id.tutorial_fragment_container) == null){
			currentFragment = TutorialFragment.newInstance(tutorialIndex);
			fragmentManager.beginTransaction().add(R.id.tutorial_fragment_container, currentFragment).commit();
		}
		// Tells showLabelOnTop that the views it moves have been looked up.
		initialized = true;
	}
	
	/**
	 * A FrameLayout draws later children on top, so removing a child and adding it again brings it
	 * to the front. A call made before setup finishes, or with the current state, does nothing.
	 */
	public final void showLabelOnTop(boolean shouldShowOnTop){
		
		if (!initialized)
			return;
		if (labelOnTop == shouldShowOnTop)
			return;
		
		if (labelOnTop){
			// The fragment container is drawn over the label and the buttons.
			tutorialLayout.removeView(fragmentContainer);
			tutorialLayout.addView(fragmentContainer);
			labelOnTop = false;
		}
		else {
			// Bring the label and the buttons to the front
			tutorialLayout.removeView(titleLabel);
			tutorialLayout.addView(titleLabel);
			
			tutorialLayout.removeView(buttonLayout);
			tutorialLayout.addView(buttonLayout);
			
			labelOnTop = true; 
		}
	}
	
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    @Override
	public void onClick(View v) {
		// Find the next tutorial index, do not go lower than 0 or above the total tutorial index
		int nextIdx = tutorialIndex;
		// Back stops at 0, and next moves up to 6 at most. For example, at 5 next gives 6, which
		// ends the tutorial; at 6 next no longer changes the index.
		if (v == backButton && nextIdx > 0)
			nextIdx--;
		if (v == nextButton && nextIdx <= 5)
			nextIdx++;
		
		if (nextIdx != tutorialIndex){
			// Load the next tutorial screen
			if (nextIdx <= 5){
				currentFragment = TutorialFragment.newInstance(nextIdx);
				fragmentManager.beginTransaction().replace(R.id.tutorial_fragment_container, currentFragment).commit();
			}
			else {
				// Mark the tutorial as finished
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isTutorialFinished", true);
				// Stores the current total received and sent byte counters as the starting point
				// for later traffic readings.
				editor.putLong("OldTotalTraficRx", TrafficStats.getTotalRxBytes());
				editor.putLong("OldTotalTraficTx", TrafficStats.getTotalTxBytes());				
				editor.commit();
				// User wants to leave the tutorial
				startService(new Intent(this, MonitoringService.class));
				startActivity(new Intent(this, MainActivity.class));
			}
			tutorialIndex = nextIdx; 
		}
		
	}
	
}
