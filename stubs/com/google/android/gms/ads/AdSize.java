// Stand-in for the ad service's banner sizes (not rebuilt).
package com.google.android.gms.ads;

public final class AdSize {
    /** The 320x50 banner. */
    public static final AdSize BANNER = new AdSize(320, 50);
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
