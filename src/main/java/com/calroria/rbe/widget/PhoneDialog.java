/*
 * Shows two lines of text with a confirm button and an optional cancel button. Each button reports
 * to the PhoneListener, if one is set, and then dismisses. The texts and whether cancel appears
 * are fixed at construction and applied in onCreate.
 */
package com.calroria.rbe.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calroria.rbe.R;

public class PhoneDialog extends Dialog {
    private Button leftButton;
    private Button cancelButton;
    private PhoneListener listener;
    private TextView msgText;
    private TextView msg1Text;
    private String msg;
    private String msg1;
    private boolean showCancel = true;

    public PhoneDialog(@NonNull Context context,String msg,String msg1,boolean showCancel) {
        super(context, R.style.MyDialog);
        this.msg = msg;
        this.msg1 = msg1;
        this.showCancel = showCancel;
    }

    public void setListener(PhoneListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone);
        // Outside touches are ignored, but the back key can still cancel, and nothing in this
        // class reports that to the listener.
        setCanceledOnTouchOutside(false);
        initViews();
    }
    private void initViews(){
        msgText = (TextView) findViewById(R.id.msg);
        msgText.setText(msg);
        msg1Text = (TextView) findViewById(R.id.msg1);
        msg1Text.setText(msg1);
        leftButton = (Button) findViewById(R.id.leftContent);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read only when clicked, so setListener may come any time
                // before; without a listener the click just dismisses.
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
        // GONE removes the cancel button from the layout entirely, leaving confirm as the only
        // button.
        if(showCancel){
            cancelButton.setVisibility(View.VISIBLE);
        }else{
            cancelButton.setVisibility(View.GONE);
        }
    }

    public interface PhoneListener {
        public void onConfirm();
        public void onCancel();
    }
}
