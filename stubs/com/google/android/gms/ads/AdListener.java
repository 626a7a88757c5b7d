/*
 * Stand-in for Google Mobile Ads' AdListener (the SDK is not served here). With no ad server, no
 * ad ever loads, so onAdLoaded is never called by the stand-ins.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
