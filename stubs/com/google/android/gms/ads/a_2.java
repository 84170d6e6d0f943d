// Stand-in for Google Mobile Ads' AdListener (an ad service).
package com.google.android.gms.ads;

public abstract class a_2 {

    /** An ad was loaded. */
    public void a() {
    }

    /** The ad was closed. */
    public void b() {
    }
}
