// Stand-in for the update dialog's library (not identified, not served): a small real dialog with a
// message and two buttons whose listeners get the button clicked.
package a.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class a_2 {

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public a_2(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    /** Sets the message. */
    public a_2 a(String message) {
        builder.setMessage(message);
        return this;
    }

    /** Sets the positive button. */
    public a_2 a(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, clicks(listener));
        return this;
    }

    /** Sets the negative button. */
    public a_2 b(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, clicks(listener));
        return this;
    }

    private DialogInterface.OnClickListener clicks(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                listener.onClick(dialog.getButton(which));
            }
        };
    }

    /** Shows the dialog. */
    public void a() {
        dialog = builder.show();
    }

    /** Dismisses the dialog. */
    public void b() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
