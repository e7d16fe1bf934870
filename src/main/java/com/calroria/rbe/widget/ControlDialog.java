/*
 * Edits an IP address and a port, prefilled from values stored under the keys "ip" and "port"
 * through SpUtils. Pressing confirm hands both strings to the IpPortListener, stores them back for
 * the next time and dismisses.
 */
package com.calroria.rbe.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calroria.rbe.R;
import com.calroria.rbe.utils.SpUtils;

public class ControlDialog extends Dialog {
    private Context context;
    private Button confirmButton;
    private IpPortListener listener;
    private EditText ipEdit;
    private EditText portEdit;
    private String savedIp;
    private String savedPort;
    public ControlDialog(Context thisContext){
        super(thisContext,R.style.MyDialog);
        this.context = thisContext;
        // Read once at construction with an empty-string default, so the first run shows empty
        // fields; the cast assumes the stored values are strings.
        savedIp = (String) SpUtils.get(thisContext,"ip","");
        savedPort = (String) SpUtils.get(thisContext,"port","");
    }
    public void setListener(IpPortListener listener){
        this.listener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_control);
        setCanceledOnTouchOutside(false);
        initViews();
    }
    private void initViews(){
        ipEdit = (EditText) findViewById(R.id.ip);
        ipEdit.setText(savedIp);
        portEdit = (EditText) findViewById(R.id.port);
        portEdit.setText(savedPort);
        confirmButton = (Button) findViewById(R.id.leftContent);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are stored only when a listener is set; without one the click just
                // dismisses and the edits are not kept. The text goes out exactly as typed, with
                // no check of the address or port format.
                if(listener != null){
                    listener.onConfirm(ipEdit.getText().toString(),portEdit.getText().toString());
                    SpUtils.put(context,"ip",ipEdit.getText().toString());
                    SpUtils.put(context,"port",portEdit.getText().toString());
                }
                dismiss();
            }
        });
    }
    public interface IpPortListener{
        public void onConfirm(String ip,String port);
    }
}
