package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for LuRecyclerView: the LRecyclerView stand-in, used where no refresh is pulled. */
public class LuRecyclerView extends LRecyclerView {
    public LuRecyclerView(Context context) {
        super(context);
    }

    public LuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
