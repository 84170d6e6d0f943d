// Stand-in for the Facebook SDK's CallbackManager (a sign-in and sharing service; not served): the
// stand-ins answer in their own dialogs, so no activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    /** Hands on an activity result; true when it was the SDK's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fixed false, unlike the SDK, which returns true for its own results.
        return false;
    }

    /** Makes callback managers. */
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
