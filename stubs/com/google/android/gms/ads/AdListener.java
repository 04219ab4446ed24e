// Stand-in for AdMob's AdListener: a banner's events.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }
}
