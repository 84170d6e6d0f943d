// Stand-in for Google Mobile Ads' AdSize (an ad service).
package com.google.android.gms.ads;

public class AdSize {

    /** The smart banner: full width, automatic height. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
