package com.github.jdsjlzx.interfaces;

import android.view.View;

/** Stand-in for LRecyclerView's item click listener (the library is not served by a registry). */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
