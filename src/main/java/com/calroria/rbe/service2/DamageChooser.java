package com.calroria.rbe.service2;

import android.app.Activity;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.calroria.library.base.SystemBase;

/**
 * Helpers of the loss screens: photo bytes as Base64 for the upload, and the screen's width.
 */
public class DamageChooser extends SystemBase {

    /** The outcome of sending feedback. */
    public interface FeedbackCallback {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    @Override
    public void init() {
    }

    public String toBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The width of the activity's screen in pixels. */
    public int getWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
