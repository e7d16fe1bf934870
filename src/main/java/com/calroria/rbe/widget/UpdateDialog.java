/*
 * Shows a title, a message and confirm/cancel buttons in a window sized to 80% of the display
 * width that only its buttons can close. Views are inflated and looked up in the constructor, so
 * setTitleText and setMessageText work before the first show. onCreate then installs the view, the
 * cancel handler and the window settings.
 */
package com.calroria.rbe.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calroria.rbe.R;

public class UpdateDialog  extends Dialog{
    private Activity activity;
    private View contentView;
    private TextView titleText;
    private TextView messageText;
    private Button cancelButton;
    private Button confirmButton;
    private View.OnClickListener confirmListener;
    public UpdateDialog(Activity activity, View.OnClickListener listener){
        super(activity,R.style.DialogStyle);
        this.activity = activity;
        this.confirmListener = listener;
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.dialog_update, null);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        confirmButton = (Button) contentView.findViewById(R.id.btn_ok);
        titleText = (TextView) contentView.findViewById(R.id.title);
        messageText = (TextView) contentView.findViewById(R.id.message);
        // The caller's listener is attached as it is, so confirm does not dismiss the dialog; that
        // listener has to do it if needed.
        confirmButton.setOnClickListener(listener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Neither outside touches nor the back key close it, leaving the cancel button and the
        // confirm listener as the only ways out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params =
                getWindow().getAttributes();
        // The cast truncates; a display 1080 pixels wide gives 864.
        params.width = (int) (display.getWidth()*0.8);
        getWindow().setAttributes(params);
    }
    public void setTitleText(String str){
        titleText.setText(str);
    }
    public void setMessageText(String str){
        messageText.setText(str);
    }
    /**
     * true shows the cancel button and false hides it (INVISIBLE keeps its space). Visibility is
     * set after show(), so onCreate has already run on the first call.
     */
    public void showWithCancel(boolean isShow){
        show();
        cancelButton.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }


}
