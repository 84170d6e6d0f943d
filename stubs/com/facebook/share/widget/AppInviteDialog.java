// Stand-in for the Facebook SDK's AppInviteDialog (a sign-in and sharing service; not served): a
// plain dialog with the invite's text and link.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    /** Shows the invite. */
    public static void show(Activity activity, AppInviteContent content) {
        // Only shows the text and link; unset ones appear as null.
        new AlertDialog.Builder(activity)
                .setTitle("Invite friends")
                .setMessage(content.promoText + "\n" + content.appLink)
                .setPositiveButton("OK", null)
                .show();
    }
}
