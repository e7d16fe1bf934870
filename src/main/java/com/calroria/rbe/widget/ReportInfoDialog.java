/*
 * Displays one report's details: its id and report time, two car numbers, and the time, address
 * and reason of the event. Two action buttons carry labels chosen by the caller. All values are
 * passed to the constructor and written into the views in onCreate. carNotMatch and thirdParty
 * decide whether a warning appears and which car number is highlighted. Either button notifies the
 * ReportInfoListener, if set, and dismisses.
 */
package com.calroria.rbe.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.calroria.rbe.R;

public class ReportInfoDialog extends Dialog {
    private TextView estimateStartButton;
    private TextView reinputButton;
    private ReportInfoListener listener;
    private TextView reportIdText;
    private TextView reportTimeText;
    private TextView occurTimeText;
    private TextView occurAddressText;
    private TextView occurReasonText;
    private TextView carNotMatchText;
    private TextView carNoText;
    private TextView thirdCarNoText;
    private String reportId;
    private String reportTime;
    private String occurTime;
    private String occurAddress;
    private String occurReason;
    private String carNo;
    private String thirdCarNo;
    private String estimateStart;
    private String reinput;
    private boolean carNotMatch;
    private boolean thirdParty;
    private boolean showReinput = true;
    /**
     * Used in initViews for resource lookups, both the label strings and the orange color.
     */
    Context context;

    public ReportInfoDialog(@NonNull Context context,String reportId,String reportTime,
                            String carNo,String thirdCarNo,String occurTime, String occurAddress, String occurReason,
                            String estimateStart,String reinput,boolean showReinput,boolean thirdParty,boolean carNotMatch) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.reportId = reportId;
        this.reportTime = reportTime;
        this.carNo = carNo;
        this.thirdCarNo = thirdCarNo;
        this.occurTime = occurTime;
        this.occurAddress = occurAddress;
        this.occurReason = occurReason;
        this.estimateStart = estimateStart;
        this.reinput = reinput;
        this.showReinput = showReinput;
        this.thirdParty = thirdParty;
        this.carNotMatch = carNotMatch;
    }

    public void setListener(ReportInfoListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report_info);
        setCanceledOnTouchOutside(false);
        initViews();
    }
    private void initViews(){
        reportIdText = (TextView) findViewById(R.id.reportinfo_dlg_reportid);
        carNotMatchText = (TextView) findViewById(R.id.reportinfo_dlg_carnumber_not_match);
        reportTimeText = (TextView) findViewById(R.id.reportinfo_dlg_reporttime);
        carNoText = (TextView) findViewById(R.id.reportinfo_dlg_carNo_value);
        thirdCarNoText = (TextView) findViewById(R.id.reportinfo_dlg_third_carNo_value);
        occurTimeText = (TextView) findViewById(R.id.reportinfo_dlg_chuxiantime);
        occurAddressText = (TextView) findViewById(R.id.reportinfo_dlg_chuxianaddress);
        occurReasonText = (TextView) findViewById(R.id.reportinfo_dlg_chuxianreson);

        // Each line is a resource label followed directly by its value through string
        // concatenation, so a null value shows as the text "null". The car numbers below get only
        // a leading space, with no label.
        reportIdText.setText(context.getResources().getString(R.string.reportinfo_dlg_reportid) + reportId);
        reportTimeText.setText(context.getResources().getString(R.string.reportinfo_dlg_reporttime) + reportTime);
        carNoText.setText(" "+carNo);
        thirdCarNoText.setText(" "+thirdCarNo);

        // On a mismatch the warning becomes visible, and the warning text and one car number turn
        // orange. With thirdParty false that is carNoText and the first warning string; with it
        // true it is thirdCarNoText and the second. With carNotMatch true and thirdParty false,
        // only the first number is highlighted.
        if (carNotMatch) {

            carNotMatchText.setVisibility(View.VISIBLE);
            if (!thirdParty) {
                carNotMatchText.setText(R.string.reportinfo_dlg_carnumber_not_match_biao_text);
                carNotMatchText.setTextColor(context.getResources().getColor(R.color.orange));
                carNoText.setTextColor(context.getResources().getColor(R.color.orange));
            }else{
                carNotMatchText.setText(R.string.reportinfo_dlg_carnumber_not_match_third_text);
                carNotMatchText.setTextColor(context.getResources().getColor(R.color.orange));
                thirdCarNoText.setTextColor(context.getResources().getColor(R.color.orange));
            }

        } else {
            // INVISIBLE rather than GONE, so the warning keeps its space and the layout does not
            // shift between the two cases.
            carNotMatchText.setVisibility(View.INVISIBLE);
        }
        occurTimeText.setText(context.getResources().getString(R.string.reportinfo_dlg_chuxiantime)+occurTime);
        occurAddressText.setText(context.getResources().getString(R.string.reportinfo_dlg_chuxianaddress)+occurAddress);
        occurReasonText.setText(context.getResources().getString(R.string.reportinfo_dlg_chuxianreson)+occurReason);
        // Both actions are TextViews used as buttons, and their labels come from the constructor,
        // so the same layout serves different wordings.
        estimateStartButton = (TextView) findViewById(R.id.reportinfo_dlg_estimatestart);
        estimateStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time; with none set the click only dismisses.
                if(listener != null){
                    listener.onEstimateStart();
                }
                dismiss();
            }
        });
        estimateStartButton.setText(estimateStart);

        reinputButton = (TextView) findViewById(R.id.reportinfo_dlg_reinput);
        reinputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onReinput();
                }
                dismiss();
            }
        });
        reinputButton.setText(reinput);
        // Hiding uses GONE, so with showReinput false only the estimate button takes up room.
        if(showReinput){
            reinputButton.setVisibility(View.VISIBLE);
        }else{
            reinputButton.setVisibility(View.GONE);
        }
    }

    public interface ReportInfoListener {
        public void onReinput();
        public void onEstimateStart();
    }
}
