// Stand-in for the ad service's AdListener (not rebuilt).
package com.google.android.gms.ads;

/**
 * Has no callback methods, unlike the ad service's AdListener.
 */
public abstract class AdListener {
}
