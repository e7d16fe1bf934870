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
 * Confirm/cancel dialog whose listener also receives onCancel on every dismissal, however it
 * happens.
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
        // Every dismiss reaches this listener, so confirm produces onConfirm then onCancel, cancel
        // produces onCancel twice, and the back key produces it once. Registering here replaces
        // any dismiss listener a caller set before the first show.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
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
