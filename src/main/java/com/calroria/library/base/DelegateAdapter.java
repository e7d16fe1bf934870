/*
 * Holds the delegates in constructor order and a copy of the rows passed to setItems.
 * getItemViewType scans the delegates in order, so when two delegates claim a row the earlier one
 * wins. onCreateViewHolder and onBindViewHolder use that index to reach the same delegate again.
 */
package com.calroria.library.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of rows of several kinds: each row goes to the first delegate that claims it, and that
 * delegate's place in the list is the row's view type.
 */
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<IDelegateAdapter> delegates = new ArrayList<>();
    private final List<BaseRvBean> items = new ArrayList<>();

    public DelegateAdapter(IDelegateAdapter... delegates) {
        for (IDelegateAdapter delegate : delegates) {
            this.delegates.add(delegate);
        }
    }

    /**
     * The rows are copied, so later changes to the caller's collection reach the list only when
     * setItems is called again.
     */
    public void setItems(Collection<? extends BaseRvBean> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        BaseRvBean bean = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(bean)) {
                return i;
            }
        }
        // Example: with delegates [A, B], a row that neither claims throws here as soon as that
        // row is laid out.
        throw new IllegalArgumentException("no delegate for row type " + bean.getType());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).onBindViewHolder(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
