/*
 * Builds, without showing them, the app's common dialogs: a non-cancelable progress dialog and a
 * two-button confirmation dialog.
 */
package app.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import belrinia.mommychi.R;

/**
 * Class that has static method(s) for creating many commonly used Object (currently is Dialog)
 */
public class Pabrik {
    /**
     * The overloads chain from a default loading message to a resource id to the final text, so
     * every path ends in the String version.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        return createProgressDialog(context, R.string.msg_loading_data);
    }

    public static ProgressDialog createProgressDialog(Context context, int msgId) {
        return createProgressDialog(context, context.getString(msgId));
    }

    public static ProgressDialog createProgressDialog(Context context, String msg) {
        ProgressDialog dlg = new ProgressDialog(context);
        // Back presses and outside taps cannot dismiss it, so the caller must dismiss it when the
        // work ends.
        dlg.setCancelable(false);
        dlg.setMessage(msg);
        return dlg;
    }

    public static AlertDialog createConfirmDialog(
            Context context,
            int titleId,
            int msgId,
            DialogInterface.OnClickListener listener
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleId);
        builder.setMessage(msgId);
        builder.setPositiveButton(R.string.yes, listener);
        // With a null listener the cancel button only closes the dialog; the given listener runs
        // for the positive button alone.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
