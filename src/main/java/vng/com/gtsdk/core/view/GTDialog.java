/*
 * Builds a non-cancelable AlertDialog on the activity from Utils.getActivity() and shows it. The
 * dialog always has a positive button, and has a negative one only when its label is non-null.
 * Each button wraps its action in a click listener that tolerates a null action.
 */
package vng.com.gtsdk.core.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import vng.com.gtsdk.core.helper.Utils;

/**
 * The SDK's alert: a message with one or two buttons, each running its action.
 */
public class GTDialog {

    public interface GTDialogAction {
        void handle();
    }

    public static AlertDialog show(String title, String message, String cancel, GTDialogAction cancelAction,
                                   String ok, GTDialogAction okAction) {
        // setCancelable(false) means back presses and outside taps do not dismiss it, so a button
        // is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok, run(okAction));
        // With a null cancel label, cancelAction is ignored.
        if (cancel != null) {
            builder.setNegativeButton(cancel, run(cancelAction));
        }
        return builder.show();
    }

    private static DialogInterface.OnClickListener run(final GTDialogAction action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null action still lets the click close the dialog, because AlertDialog
                // dismisses itself after a button click.
                if (action != null) {
                    action.handle();
                }
            }
        };
    }
}
