/*
 * Shows a message built from a resource format string and the caller's details text, plus two
 * buttons labelled by the caller: estimate start and reinput. Values are stored at construction
 * and applied in onCreate. Each button notifies the ReportNoInfoListener, if set, and then
 * dismisses.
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

public class ReportNoInfoDialog extends Dialog {
    private TextView noReportText;
    private Button estimateStartButton;
    private Button reinputButton;
    private ReportNoInfoListener listener;
    private String details;
    private String estimateStartText;
    private String reinputText;
    /**
     * The initial true is overwritten in the constructor by its showReinput argument.
     */
    private boolean showReinput = true;
    Context context;

    public ReportNoInfoDialog(@NonNull Context context, String details, String estimateStartText,
                              String reinputText,boolean showReinput) {
        super(context, R.style.MyDialog);

        this.context = context;
        this.details = details;
        this.estimateStartText = estimateStartText;
        this.reinputText = reinputText;
        this.showReinput = showReinput;

    }

    public void setListener(ReportNoInfoListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report_no_info);
        setCanceledOnTouchOutside(false);
        initViews();
    }
    private void initViews(){
        noReportText = (TextView) findViewById(R.id.reportinfo_dlg_noreport_details);
        // A %s placeholder in the resource string receives details; if the resource has no
        // placeholder, the extra argument is ignored and details does not appear.
        String noReportMessage = String.format(context.getResources().getString(R.string.reportinfo_dlg_noreport_details), details);

        noReportText.setText(noReportMessage);

        estimateStartButton = (Button) findViewById(R.id.reportinfo_dlg_estimatestart);
        estimateStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when clicked, so it can be set any time before; with none
                // the click only dismisses.
                if(listener != null){
                    listener.onEstimateStart();
                }
                dismiss();
            }
        });
        estimateStartButton.setText(estimateStartText);
        reinputButton = (Button) findViewById(R.id.reportinfo_dlg_reinput);
        reinputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onReinput();
                }
                dismiss();
            }
        });
        reinputButton.setText(reinputText);
        // GONE drops the reinput button from the layout, leaving estimate start alone.
        if(showReinput){
            reinputButton.setVisibility(View.VISIBLE);
        }else{
            reinputButton.setVisibility(View.GONE);
        }
    }

    public interface ReportNoInfoListener {
        public void onReinput();
        public void onEstimateStart();
    }
}
