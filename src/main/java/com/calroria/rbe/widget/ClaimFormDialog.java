/*
 * Shows a full-screen dialog that cannot be cancelled, holding an image loaded from a URL plus
 * download and cancel buttons. The constructor builds the whole view and sets up the window
 * itself, so the dialog is ready before show(). Each button first tells the ClaimFormListener, if
 * one is set, and then dismisses. Download hands back the same URL the image was loaded from.
 */
package com.calroria.rbe.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.calroria.rbe.R;
import com.calroria.rbe.utils.ImageUtils;

public class ClaimFormDialog extends Dialog{
    private static final String TAG = ClaimFormDialog.class.getSimpleName();
    private Context context;
    private String imageUrl;
    public View rootView;
    private Button downloadButton;
    private Button cancelButton;
    private ClaimFormListener listener;
    private ImageView claimImage;

    public ClaimFormDialog(@NonNull Context context,String url) {
        super(context,  R.style.remote_dialog_style);
        this.context = context;
        // Neither an outside touch nor the back key closes it, so the two buttons are the only way
        // out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        imageUrl = url;
        // Inflated here rather than in onCreate so initViews can wire the views before
        // setContentView; rootView is public, so callers can reach it right after construction.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_claimform, null);
        initViews();
        setContentView(rootView);
        Window window = getWindow();
        window.setType(8);
        WindowManager.LayoutParams params = window.getAttributes();
        // Pinned to the top-right corner and stretched to the full width and height available to
        // the window.
        window.setGravity(Gravity.TOP  | Gravity.RIGHT);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
    private void initViews(){
        claimImage = (ImageView) rootView.findViewById(R.id.claim_form);
        // A null or empty URL skips loading and leaves the ImageView as the layout defines it.
        if (imageUrl !=null && !imageUrl.equals("")){
            ImageUtils.loadImage(context,imageUrl,claimImage);
        }
        downloadButton = (Button) rootView.findViewById(R.id.download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so setListener may come after
                // construction; with none set the click still dismisses.
                if(listener != null){
                    listener.onDownload(imageUrl);
                }
                dismiss();
            }
        });
        cancelButton = (Button) rootView.findViewById(R.id.cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCancel();
                }
                dismiss();
            }
        });

    }
    public interface ClaimFormListener {
        public void onCancel();
        public void onDownload(String url);
    }
    public void setListener(ClaimFormListener listener){
        this.listener = listener;
    }
}
