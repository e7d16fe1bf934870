package com.ixroto.kandy.api.services.calls;

import android.content.Context;
import android.util.AttributeSet;

import com.ixroto.mobile.core.WebRTC.view.VideoView;

/**
 * 
 * This is a view to display cameras output or received video. 
 * 
 *
 */
public class KandyView extends VideoView {

    /**
     * The (Context, AttributeSet) form is what XML layout inflation calls. There is no code-only
     * constructor.
     */
    public KandyView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }
}
