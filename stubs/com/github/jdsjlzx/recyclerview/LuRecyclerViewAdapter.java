package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;

/** Stand-in for LuRecyclerView's wrapping adapter: the LRecyclerViewAdapter stand-in. */
public class LuRecyclerViewAdapter extends LRecyclerViewAdapter {
    @SuppressWarnings("rawtypes")
    public LuRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
