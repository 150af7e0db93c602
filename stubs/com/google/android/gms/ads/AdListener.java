// Stand-in for the Google mobile ads service: no network, no ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
