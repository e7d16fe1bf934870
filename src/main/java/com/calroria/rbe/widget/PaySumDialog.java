/*
 * Presents ReportPay entries one at a time, showing the car number and description of the current
 * entry, with left and right arrows to page through them and agree/disagree choices. The
 * constructor copies the list. onCreate builds the views and sizes the window to three quarters of
 * a width obtained from the DamageChooser system. The arrows call changeIndex, which moves the
 * shared index and refreshes the arrows and texts. Agree or disagree notifies the PaySumListener
 * and dismisses.
 */
package com.calroria.rbe.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroria.library.base.SystemManager;
import com.calroria.rbe.R;
import com.calroria.rbe.entity.bean.ReportPay;
import com.calroria.rbe.service2.DamageChooser;

import java.util.ArrayList;
import java.util.List;

public class PaySumDialog extends Dialog {
    public String TAG = PaySumDialog.class.getSimpleName();
    private Context context;
    private TextView carNumText;
    private LinearLayout agreeLayout;
    private LinearLayout disagreeLayout;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView descText;
    private PaySumListener listener;
    private boolean showDisagree = true;
    private List<ReportPay> reports = new ArrayList<>();
    private int index = 0;

    public PaySumDialog(@NonNull Context context,List<ReportPay> reports) {
        super(context, R.style.MyDialog);
        this.context = context;
        // The entries are copied into this dialog's own list, so adding or removing items in the
        // caller's list later does not change the pages.
        this.reports.clear();
        this.reports.addAll(reports);
        Log.d(TAG, "ShowPaySumDialog: 1");
    }

    public void setListener(PaySumListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        setCanceledOnTouchOutside(false);
        initViews();
        Window window = getWindow();
        window.setType(8);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // context is cast to Activity, so the dialog must be built with an Activity or this line
        // throws ClassCastException.
        int width = SystemManager.getInstance().getSystem(DamageChooser.class).getWidth((Activity)context);
        // Multiplies before dividing to keep integer precision; a width of 1080 gives 810.
        params.width = width*3/4;
        window.setAttributes(params);

    }
    private void initViews(){
        carNumText = (TextView) findViewById(R.id.carnumber);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        descText = (TextView) findViewById(R.id.describe);
        // Fills the first page; with an empty list both text views keep their layout text.
        if (reports.size()>0){
            descText.setText(reports.get(0).describe);
            carNumText.setText(reports.get(0).carNum);
        }


        agreeLayout = (LinearLayout) findViewById(R.id.agreenn);
        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onAgree();
                }
                dismiss();
            }
        });
        // Paging starts at the first report, so nothing lies to the left. With exactly one report
        // or none the right arrow is hidden too.
        leftIcon.setVisibility(View.GONE);
        if (reports.size() <=1){
            rightIcon.setVisibility(View.GONE);
        }
        disagreeLayout = (LinearLayout) findViewById(R.id.disagreent);
        disagreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDisagree();
                }
                dismiss();
            }
        });
        if(showDisagree){
            disagreeLayout.setVisibility(View.VISIBLE);
        }else{
            disagreeLayout.setVisibility(View.GONE);
        }
        leftIcon.setVisibility(View.GONE);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                changeIndex(false);
            }
        });
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                changeIndex(true);
            }
        });
    }
    /**
     * Moves index one step right or left, clamps it to 0..size-1, then shows only the arrows that
     * lead somewhere and writes that entry's texts. With three reports starting at 0: right gives
     * 1 and both arrows show; right again gives 2, the last, so the right arrow hides; left from 0
     * stays at 0 with the left arrow hidden.
     */
    public void changeIndex(boolean isRight){
        if (isRight){
            index++;
        }else{
            index--;
        }
        if (index < 0){
            index = 0;
        }
        else if (index > reports.size()-1){
            index = reports.size()-1;
        }
        if (index == 0){
            leftIcon.setVisibility(View.GONE);
            rightIcon.setVisibility(View.VISIBLE);
        }else if (index == reports.size()-1){
            rightIcon.setVisibility(View.GONE);
            leftIcon.setVisibility(View.VISIBLE);
        }else {
            leftIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
        }
        Log.d(TAG, "changeIndex: " + reports.get(index).carNum);
        Log.d(TAG, "changeIndex: money"+reports.get(index).money);
        Log.d(TAG, "changeIndex: money"+reports.get(index).describe);
        carNumText.setText(reports.get(index).carNum);
        descText.setText(reports.get(index).describe);
    }
    public interface PaySumListener {
        public void onDisagree();
        public void onAgree();
    }
    /**
     * Below 100000 the result is the float's own string, so 5000 gives "5000.0". From 100000 up
     * the amount is divided by 10000 and suffixed with 万: 123456 gives "12.3456万", or "12.35万"
     * with fractionDigits 2. A null fractionDigits keeps the unrounded quotient, and String.format
     * follows the default locale.
     */
    public  String formatAmount(float amount,Integer fractionDigits){
        String number = amount + "";
        if(amount < 100000){
            //十万以内直接显示数字本身，不做本地化处理;
        }else{
            //十万及以上显示成**万;
            number = amount /10000.0 + "";
            if(fractionDigits !=null){
                number = String.format("%." + fractionDigits + "f", amount / 10000.0 ) ;
            }
            number = number + "万";
        }
        return number;
    }
}
