/*
 * The viewType handed to onCreateViewHolder is this delegate's index in the adapter;
 * onBindViewHolder receives the row at that position.
 */
package com.calroria.library.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Shows one kind of row of a {@link DelegateAdapter}: it claims the rows it can show, creates
 * their holders and binds them.
 */
public interface IDelegateAdapter {
    boolean isForViewType(BaseRvBean baseRvBean);

    SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position, BaseRvBean baseRvBean);
}
