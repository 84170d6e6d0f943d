// Stand-in for the Facebook SDK's ShareDialog (a sign-in and sharing service; not served).
package com.facebook.share.widget;

import android.app.Activity;

public class ShareDialog {

    private final Activity activity;

    /**
     * Only keeps the activity; this class has no show.
     */
    public ShareDialog(Activity activity) {
        this.activity = activity;
    }
}
