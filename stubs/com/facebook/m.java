// Stand-in for the Facebook SDK's initialiser (a sign-in and sharing service; not served).
package com.facebook;

import android.content.Context;

public class m {

    private static Context applicationContext;

    /** Initialises the SDK. */
    public static void a(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
