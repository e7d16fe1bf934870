/*
 * Shows a modal dialog whose message is fixed at construction and filled into the loading layout
 * when the dialog is first created. Because it can't be cancelled, code that shows it must also
 * dismiss it.
 */
package com.calroria.rbe.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calroria.rbe.R;

/**
 * A modal "working" dialog with a spinner and a message. style 0 takes the app's dialog style.
 */
public class LoadingDialog extends Dialog {
    private final String message;

    public LoadingDialog(Context context, String message, int style) {
        super(context, style == 0 ? R.style.MyDialog : style);
        this.message = message;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the message view isn't found.
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.tv_loading_message)).setText(message);
    }
}
