// Stand-in for the Facebook SDK's ShareDialog (a sign-in and sharing service; not served).
package com.facebook.share.c;

import android.app.Activity;

public class b {

    private final Activity activity;

    public b(Activity activity) {
        this.activity = activity;
    }
}
