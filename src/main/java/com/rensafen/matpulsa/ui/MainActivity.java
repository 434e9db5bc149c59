/*
 * Hosts the four swipeable tab pages, the ad banner and the in-app billing setup. onCreate binds
 * the billing service; SetupListener then queries the inventory, and InventoryListener sets
 * proPurchased and calls updateAdState. The ViewPager and the action bar tabs drive each other
 * through PageChangeListener and TabSelectListener. Tab history lives in backStack: user tab
 * selections and the page saved in onPause are pushed, and onBackPressed pops back to the latest
 * entry that differs from the current page. The static lastPageIndex and skipResumeRefresh outlive
 * the activity instance and decide which page is shown after a resume.
 */
package com.rensafen.matpulsa.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.internal.view.ActionBarPolicy;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensafen.matpulsa.MatPulsaApps;
import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.utils.iap.IabHelper;
import com.rensafen.matpulsa.utils.iap.IabResult;
import com.rensafen.matpulsa.utils.iap.IabServiceConnection;
import com.rensafen.matpulsa.utils.iap.OnIabPurchaseFinishedListener;
import com.rensafen.matpulsa.utils.iap.OnIabSetupFinishedListener;
import com.rensafen.matpulsa.utils.iap.QueryInventoryFinishedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * The application main activity with the tab pages.
 */
public class MainActivity extends ActionBarActivity implements TabFragmentListener {

	MainPagerAdapter pagerAdapter;
	ViewPager pager;
	ActionBar actionBar;
	FrameLayout mainLayout;
	LinearLayout contentLayout;
	private SharedPreferences prefs;
	private boolean resumeEnabled = true;
	private boolean restoreEnabled = true;
	/**
	 * When false, the next onTabSelected call only resets this flag to true and does not push onto
	 * backStack; onBackPressed clears it so its own page change is not recorded.
	 */
	boolean tabSelectionEnabled = false;
	AdView adView;
	/**
	 * Page indices in visit order; entries may repeat, and onBackPressed skips those equal to the
	 * current page.
	 */
	Stack<Integer> backStack = new Stack<Integer>();
	private AdListener adListener = new MainAdListener(this);
	/**
	 * Set by InventoryListener and PurchaseListener, and read by updateAdState and by
	 * MainPagerAdapter when it creates a page.
	 */
	boolean proPurchased = false;
	/**
	 * Becomes null in onDestroy; the billing listeners test for null so that late callbacks return
	 * early.
	 */
	IabHelper billingHelper;
	QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);
	OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener(this);
	Button iapButton;
	
	/**
	 * The list order is the tab order and the pager page order, and its size is the page count.
	 */
	static final List<Integer> tabTitles = new ArrayList<Integer>();
	private static final HashMap<Integer, Integer> tabIcons	= new HashMap<Integer, Integer>();
	static {
		tabTitles.add(R.string.tab_home);
		tabTitles.add(R.string.tab_msg);
		tabTitles.add(R.string.tab_call);
		tabTitles.add(R.string.tab_data);
		
		tabIcons.put(R.string.tab_home, R.drawable.tab_home);
		tabIcons.put(R.string.tab_msg, R.drawable.tab_msg);
		tabIcons.put(R.string.tab_call, R.drawable.tab_call);
		tabIcons.put(R.string.tab_data, R.drawable.tab_data);
	}
	
	/**
	 * Flag to determine whether to skip refreshing page content when activity is resumed.
	 */
	private static boolean skipResumeRefresh = false;
	
	/**
	 * Stores the last selected tab page index.
	 */
	static int lastPageIndex = 0;
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
    	// Prepare activity layout
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("MatPulsaPrefs", Context.MODE_PRIVATE);
        mainLayout = (FrameLayout)findViewById(R.id.mainLayout);
        contentLayout = (LinearLayout)findViewById(R.id.mainContentLayout);
    
		// Create the in-app billing helper
        billingHelper = new IabHelper(this, MatPulsaApps.publicKey);

		// Async setup of in-app billing
		IabHelper helper = billingHelper;
		OnIabSetupFinishedListener setupListener = new SetupListener(this);
		// A helper may only be set up once, so a second setup on the same helper throws.
		helper.checkNotDisposed();
		if (helper.setupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		// The connection carries the setup listener, so the setup result is reported once the
		// bound service connects.
		helper.serviceConnection = new IabServiceConnection(helper, setupListener);
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// The service is bound only if the Play Store billing service resolves; otherwise a
		// failure is reported at once, and SetupListener then skips the inventory query.
		List<ResolveInfo> services = helper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
		if (services != null && !services.isEmpty()) {
			helper.context.bindService(serviceIntent, helper.serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			setupListener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
		}

		// initiate view pager stuff
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
        
        // Bind the tab view pager listener
        pager.setOnPageChangeListener(new PageChangeListener(this));

        // Prepare the action bar tabs
        actionBar = getSupportActionBar();
        // Inflate and assign the custom content of our action bar.
        View abContent = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        ActionBar.LayoutParams abParams;
        // Gravity and margin of the custom view depend on the action bar configuration
        if(ActionBarPolicy.get(this).hasEmbeddedTabs()) {
            abParams =  new ActionBar.LayoutParams(Gravity.RIGHT);
        }else
            abParams =   new ActionBar.LayoutParams(Gravity.CENTER);
        // With embedded tabs the custom view sits at the right with a 30 dp right margin,
        // converted to pixels; at a display density of 2.0 that is 60 px.
        if(ActionBarPolicy.get(this).hasEmbeddedTabs()) {
        	int ltrExtra = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
            abParams.rightMargin = ltrExtra;
        }        
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    	actionBar.setDisplayShowHomeEnabled(false);
    	actionBar.setDisplayShowTitleEnabled(false);
    	actionBar.setDisplayShowCustomEnabled(true);
    	actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setCustomView(abContent, abParams);
        
        // We use a custom icon, set up the action bar properly.
        abContent.findViewById(R.id.ivIcon).setVisibility(View.GONE);
	    TabSelectListener tabListener = new TabSelectListener(this);
	    // Tabs are added in tabTitles order, so a tab position equals a pager page index.
	    for (Integer title : MainActivity.tabTitles){
	    	// Add the configured tabs to action bar
	    	actionBar.addTab(actionBar.newTab().setText(title).setIcon(tabIcons.get(title)).setTabListener(tabListener));
	    }
    	
    	// The page open when the app was last stopped, or 0 on first run, becomes the bottom entry
    	// of backStack.
    	lastPageIndex = prefs.getInt("LASTPAGEINDEX", 0);
    	backStack.push(lastPageIndex);
    	// tabSelectionEnabled is still false while tabs are added, so any selection callback
    	// during setup only switches it to true without pushing.
    	tabSelectionEnabled = true;
    	
    	new Handler().post(new EmptyRunnable(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Not handled by the billing helper, so pass it to the tab fragment
            super.onActivityResult(requestCode, resultCode, data);
            if (data != null){
            	int tabIndex = data.getIntExtra("TAB_POSITION", -1);
                TabFragment mFragment = (TabFragment) pagerAdapter.instantiateItem(null, tabIndex);
                mFragment.onActivityResult(requestCode, resultCode, data);            	
            }
            // Makes the next onResume skip the page restore and notifyDataSetChanged, so the
            // update the fragment made from the result is kept.
            MainActivity.skipResumeRefresh = true;
        }

    }
    
    /**
     * Always returns true.
     */
    static boolean alwaysTrue() {
        return true;
    }
    
    /**
     * If the premium product is owned, the banner is removed and destroyed and the buy button is
     * hidden. If it is not owned and no banner exists, a bottom-centred banner is built, loaded
     * and the buy button is wired. A repeated call with an existing banner does nothing, so
     * banners never stack.
     */
    public final void updateAdState(){
		if (proPurchased){
			if (adView != null){
				mainLayout.removeView(adView);
				adView.destroy();
			}
			adView = null;
			if (iapButton == null)
				iapButton = (Button)findViewById(R.id.btnIAP);
			iapButton.setVisibility(View.GONE);
		}
		else if (adView == null){
			adView = new AdView(this);
		  	adView.setAdSize(AdSize.BANNER);
		  	adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
		  	adView.setId(R.id.adView);
		    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		    adView.setLayoutParams(layoutParams);
		    mainLayout.addView(adView);
			// Ad requests from the emulator and from the two listed devices are marked as test
			// requests.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("31AD74191DC8239A95B611EBEF7F75DE").addTestDevice("AF19A7496B1F17BA78C3C84464BBB103").build();
			adView.loadAd(adRequest);				
			iapButton = (Button)findViewById(R.id.btnIAP);
			// Clicking the button starts the purchase flow, whose result reaches purchaseListener.
			iapButton.setOnClickListener(new BuyClickListener(this));
		}
    }

    @Override
    public final void onAttachFragment(Fragment fragment) {
    	super.onAttachFragment(fragment);
	    int fIdx = ((TabFragment)fragment).pageIndex;	    
    }
    
    @Override
    public void onResume() {
    	super.onResume();
		if (adView != null)
			adView.resume();
		// Pushes the page saved in onPause; for example, leaving from page 2 and coming back adds
		// 2 to backStack.
		backStack.push(lastPageIndex);
	    // if this was caused by a call to TabFragment.onActivityResult, we skip this refresh
	    if (!MainActivity.skipResumeRefresh) {
		    // Posting delays setCurrentItem until after onResume returns, to the main thread's
		    // message queue.
		    new Handler().post(new PageRestoreRunnable(this));
		    pager.getAdapter().notifyDataSetChanged();
	    }
	    MainActivity.skipResumeRefresh = false; // unskip refresh from now on
	    
	    tabSelectionEnabled = true;
    }
    
    @Override
    public void onDestroy() {
    	if (adView != null)
    		adView.destroy();
        // Release the billing service
        if (billingHelper != null) {
            // Disposes of the helper inline: it unbinds only when both the connection and the
            // context exist, then nulls its references so late callbacks find it disposed.
            IabHelper helper = billingHelper;
            helper.setupDone = false;
            if (helper.serviceConnection != null && helper.context != null) {
                helper.context.unbindService(helper.serviceConnection);
            }
            helper.disposed = true;
            helper.context = null;
            helper.serviceConnection = null;
            helper.service = null;
            helper.purchaseListener = null;
        }
    	billingHelper = null;
    	SharedPreferences.Editor editor = prefs.edit();
    	// The current page is saved here and in onStop, and onCreate reads it back.
    	editor.putInt("LASTPAGEINDEX", pager.getCurrentItem()); 
    	editor.commit();
    	super.onDestroy();
    }
    
    @Override
    protected void onStop() {
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt("LASTPAGEINDEX", pager.getCurrentItem()); 
    	editor.commit();
    	super.onStop();
    }

	
    @Override
    public void onPause() {
    	// onResume and PageRestoreRunnable read this static to return to the same page.
    	lastPageIndex = pager.getCurrentItem();
		if (adView != null)
			adView.pause();
		super.onPause();
    }
    
	
    @Override
    public void onBackPressed()
    {
    	// The page change below leads back to onTabSelected, which must not push it onto backStack
    	// again.
    	tabSelectionEnabled = false;
    	
        Integer lastP = -1;
        boolean found = false;
        // Pops until an entry differs from the current page. Example: with backStack [0,2,1,1] on
        // page 1, it pops 1, 1, then 2, moves to page 2 and leaves [0].
        while (found == false && !backStack.isEmpty()){
            lastP = backStack.pop();
       	    if (pager.getCurrentItem() != lastP)
       	    	found = true;
        }
        if (found == true){
    	    pager.setCurrentItem(lastP);
    	    ActionBar.Tab tab = actionBar.getTabAt(lastP);
    	    TextView v = (TextView)actionBar.getCustomView().findViewById(R.id.txtTitle); 
    	    v.setText(tab.getText());
        }
       	else if ((backStack == null) || backStack.isEmpty()){
       		// Return to home screen
           	Intent intent = new Intent(Intent.ACTION_MAIN);
           	intent.addCategory(Intent.CATEGORY_HOME);
           	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           	startActivity(intent);
       	}
    }
    
}
