package com.github.jdsjlzx.interfaces;

/** Stand-in for LRecyclerView's load-more listener (the library is not served by a registry). */
public interface OnLoadMoreListener {
    void onLoadMore();
}
