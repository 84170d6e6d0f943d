// Stand-in for the Facebook SDK's initialiser (a sign-in and sharing service; not served).
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static Context applicationContext;

    /** Initialises the SDK. */
    public static void sdkInitialize(Context context) {
        // Only stores the context, unlike the SDK, which also loads its settings.
        applicationContext = context.getApplicationContext();
    }
}
