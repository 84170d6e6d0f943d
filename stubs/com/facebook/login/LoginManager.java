// Stand-in for the Facebook SDK's login (a sign-in service; not served): a small dialog asks the
// name and answers with that name, an id and a token made from it. An empty name fails like a
// refused login; Cancel answers cancelled.
package com.facebook.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public class LoginManager {

    public interface Callback {
        void onSuccess(String id, String token, String name);

        void onCancel();

        void onError(String message);
    }

    public static void logIn(Activity activity, final Callback callback) {
        final EditText nameInput = new EditText(activity);
        nameInput.setId(android.R.id.edit);
        nameInput.setHint("Your name");
        new AlertDialog.Builder(activity)
                .setTitle("Log in with Facebook")
                .setView(nameInput)
                .setPositiveButton("Log in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameInput.getText().toString().trim();
                        if (name.isEmpty()) {
                            callback.onError("Login failed");
                            return;
                        }
                        // The id comes from the lower-cased name's hash, masked to be
                        // non-negative, so names differing only in case share an id. The real
                        // SDK's ids come from Facebook.
                        String id = String.valueOf(name.toLowerCase().hashCode() & 0x7fffffffL);
                        callback.onSuccess(id, "token-" + Integer.toHexString(name.hashCode()), name);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
