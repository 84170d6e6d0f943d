// Stand-in for Google Mobile Ads' InterstitialAd (an ad service): no ad ever loads, so it is never
// loaded and showing it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    private String adUnitId;
    private a_2 listener;

    public g(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: no ad ever loads. */
    public void a(c_2 request) {
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void b() {
    }
}
