/*
 * Shows alert dialogs with a title and message through AlertDialog.Builder; the two overloads
 * differ only in their buttons and labels.
 */
package com.tortatro.yifengmerchant.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tortatro.yifengmerchant.R;

public class UIUtil {

    /**
     * An OK/Cancel dialog; the listener runs on OK only.
     */
    public static void showConfirmDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        // Both labels come from string resources; the null Cancel listener means Cancel only
        // closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.button_ok, listener)
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    /**
     * A dialog with one button labelled positiveText; the listener (may be null) runs on it.
     */
    public static void showConfirmDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener, String positiveText) {
        // The label here is a plain string rather than a resource id.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText, listener)
                .show();
    }
}
