// Stand-in for Google Mobile Ads' AdSize (an ad service).
package com.google.android.gms.ads;

public class d_2 {

    /** The smart banner: full width, automatic height. */
    public static final d_2 g = new d_2(-1, -2);

    public final int width;
    public final int height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
