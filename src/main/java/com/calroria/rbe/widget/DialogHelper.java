/*
 * Builds and shows platform AlertDialogs from one shared, stateless instance, wiring each button
 * and the cancel listener to the caller's callback interface. Each method returns the dialog
 * already showing, so the caller can dismiss it.
 */
package com.calroria.rbe.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calroria.rbe.R;

/**
 * The app's message dialogs. Each hands the button that was taken to its callback; closing a
 * dialog with back counts as cancel.
 */
public class DialogHelper {
    /**
     * Holds no state, so one instance serves every caller.
     */
    private static final DialogHelper INSTANCE = new DialogHelper();

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    public interface SelectCallback {
        void onConfirm();

        void onCancel();
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Left maps to the positive button and right to the negative one.
     */
    public interface RadioCallback {
        void onLeftClick();

        void onRightClick();
    }

    /** A titled message with one button, confirm. */
    public AlertDialog showSingleButtonDialogWithDetail(Context context, String title, String message, final SelectCallback callback) {
        // There is no cancel button; back or a touch outside calls onCancel, which is how the
        // caller learns the message was closed without confirm.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, (d, w) -> callback.onConfirm())
                .setOnCancelListener(d -> callback.onCancel())
                .show();
    }

    /** A titled message with confirm and cancel. */
    public AlertDialog showConfirmDialogWithDetail(Context context, String title, String message, final DialogCallback callback) {
        // The cancel button dismisses rather than cancels, so the cancel listener does not run for
        // it and onCancel runs once per close.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, (d, w) -> callback.onConfirm())
                .setNegativeButton(R.string.cancel, (d, w) -> callback.onCancel())
                .setOnCancelListener(d -> callback.onCancel())
                .show();
    }

    /** A message with confirm and cancel. */
    public AlertDialog showConfirmDialog(Context context, String message, final SelectCallback callback) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, (d, w) -> callback.onConfirm())
                .setNegativeButton(R.string.cancel, (d, w) -> callback.onCancel())
                .setOnCancelListener(d -> callback.onCancel())
                .show();
    }

    /** A message with two choices, each in its own colour; back takes the right one. */
    public AlertDialog showRadioDialog(Context context, String title, String content, String leftText, String rightText,
                                       int leftColor, int rightColor, final RadioCallback callback) {
        // show must come first, since getButton finds the buttons only once the dialog is showing.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(leftText, (d, w) -> callback.onLeftClick())
                .setNegativeButton(rightText, (d, w) -> callback.onRightClick())
                .setOnCancelListener(d -> callback.onRightClick())
                .show();
        // leftColor and rightColor are colour values, not resource ids, as setTextColor takes
        // them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(leftColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(rightColor);
        return dialog;
    }
}
