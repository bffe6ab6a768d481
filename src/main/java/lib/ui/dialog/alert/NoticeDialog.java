/*
 * The AlertDialog is built once in the constructor and shown on demand; AlertDialog closes itself
 * after its button is pressed.
 */
package lib.ui.dialog.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A plain notice: title, message and one button that closes the dialog and runs the listener.
 */
public class NoticeDialog {
    private final AlertDialog dialog;

    public NoticeDialog(Activity activity, String title, String message, final View.OnClickListener listener) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the positive button's id, so the listener receives the OK
                        // button view. The listener is first used here at click time, so it must
                        // not be null.
                        listener.onClick(dialog.getButton(which));
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
