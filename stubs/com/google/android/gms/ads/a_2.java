// Stand-in for the ad service's AdListener (short name a_2; not rebuilt).
package com.google.android.gms.ads;

public abstract class a_2 {
}
