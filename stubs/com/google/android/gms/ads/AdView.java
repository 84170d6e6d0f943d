// Stand-in for Google Mobile Ads' AdView (an ad service): a banner that never loads an ad, so it
// shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With no ad loaded, the banner takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    /**
     * Kept but never read, unlike the SDK, whose banner lays itself out to this size.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Loads an ad: no ad ever loads. */
    public void loadAd(AdRequest request) {
    }
}
