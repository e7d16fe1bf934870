package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

/**
 * Stand-in for LRecyclerView (the library is not served by a registry): a RecyclerView that asks
 * its OnLoadMoreListener for more rows when it is scrolled to its last row, while load-more is
 * enabled. Pull-to-refresh is only a switch here; no refresh header is drawn.
 */
public class LRecyclerView extends RecyclerView {
    private boolean loadMoreEnabled = true;
    private boolean pullRefreshEnabled = true;
    private OnLoadMoreListener loadMoreListener;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LayoutManager manager = getLayoutManager();
                // Every downward scroll event while the last row is visible calls onLoadMore
                // again. Nothing in this stub tracks a load in progress.
                if (loadMoreEnabled && loadMoreListener != null && dy > 0 && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == manager.getItemCount() - 1) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }
}
