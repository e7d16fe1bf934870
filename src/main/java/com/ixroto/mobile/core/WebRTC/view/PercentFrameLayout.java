/*
 * Adds nothing to FrameLayout; with only the two-argument constructor, it can be inflated from XML
 * but not built from a Context alone.
 */
package com.ixroto.mobile.core.WebRTC.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layout that holds a video renderer; its children fill it.
 */
public class PercentFrameLayout extends FrameLayout {
    public PercentFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
