// Stand-in for the ad service's banner (not rebuilt): a plain grey bar that says it is an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinWidth((int) (adSize.width * density));
        setMinHeight((int) (adSize.height * density));
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    /**
     * Ignores the request and loads nothing; it only shows a label.
     */
    public void loadAd(AdRequest request) { setText("Advertisement (" + adUnitId + ")"); }

    /** A plain banner has nothing to resume. */
    public void resume() {}

    /** A plain banner has nothing to pause. */
    public void pause() {}

    public void destroy() { setText(null); }
}
