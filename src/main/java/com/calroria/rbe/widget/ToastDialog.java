/*
 * Shows one message with confirm and cancel buttons and turns each way of closing into a single
 * ToastListener callback. The message is stored at construction and set in onCreate, where all
 * three handlers are attached. Each handler reads the listener at the moment it fires, so
 * setListener may come before or after show().
 */
package com.calroria.rbe.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calroria.rbe.R;

/**
 * Confirm/cancel dialog: confirm gives the listener onConfirm; cancel and the back key give it
 * onCancel.
 */
public class ToastDialog extends Dialog {
    private Button leftButton;
    private Button cancelButton;
    private ToastListener listener;
    private TextView msgText;
    private String msg;

    public ToastDialog(@NonNull Context context,String msg) {
        super(context, R.style.DialogStyle);
        this.msg = msg;
    }

    public void setListener(ToastListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toast);
        // Outside touches do nothing, so the back key is the only way to close it besides the two
        // buttons.
        setCanceledOnTouchOutside(false);
        initViews();
    }
    private void initViews(){
        msgText = (TextView) findViewById(R.id.msg);
        msgText.setText(msg);
        leftButton = (Button) findViewById(R.id.leftContent);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onConfirm();
                }
                // Closing with dismiss() rather than cancel() keeps a confirm click from also
                // reaching onCancel.
                dismiss();
            }
        });
        cancelButton = (Button) findViewById(R.id.cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCancel();
                }
                dismiss();
            }
        });
        // The back key cancels too; the buttons' own dismiss() does not reach this listener.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(listener != null){
                    listener.onCancel();
                }
            }
        });
    }

    public interface ToastListener {
        public void onConfirm();
        public void onCancel();
    }
}
