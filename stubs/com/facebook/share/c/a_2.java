// Stand-in for the Facebook SDK's AppInviteDialog (a sign-in and sharing service; not served): a
// plain dialog with the invite's text and link.
package com.facebook.share.c;

import android.app.Activity;
import android.app.AlertDialog;

public class a_2 {

    /** Shows the invite. */
    public static void a(Activity activity, com.facebook.share.b.a_2 content) {
        new AlertDialog.Builder(activity)
                .setTitle("Invite friends")
                .setMessage(content.promoText + "\n" + content.appLink)
                .setPositiveButton("OK", null)
                .show();
    }
}
