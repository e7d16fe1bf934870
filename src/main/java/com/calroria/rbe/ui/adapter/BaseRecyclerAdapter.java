/*
 * Base class for RecyclerView adapters that keep their rows in a list of T and bind them through
 * SuperViewHolder. A subclass supplies one layout in getLayoutId and fills a row in bindItem.
 * Updates that carry payloads go to bindPayloads, which a subclass can override. The add, set,
 * remove and clear helpers change items and then send the matching RecyclerView notification, so
 * the list should be changed through them.
 */
package com.calroria.rbe.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calroria.library.base.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * The live backing list. getItems returns this same reference, so changes made through it send
     * no notification.
     */
    protected List<T> items = new ArrayList<>();

    protected Context context;

    /** The same context, under the name some adapters read it by. */
    protected Context mContext;

    private LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SuperViewHolder instances.
        bindViewHolder((SuperViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolderWithPayloads((SuperViewHolder) holder, position, payloads);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SuperViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout, since viewType is not used here.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    public void bindViewHolder(SuperViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindViewHolderWithPayloads(SuperViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView passes an empty payload list for a full rebind; only a non-empty list takes
        // the partial path.
        if (payloads.isEmpty()) {
            bindViewHolder(holder, position);
        } else {
            bindPayloads(holder, position, payloads);
        }
    }

    /**
     * Does nothing by default, so a payload update leaves the row as it was unless a subclass
     * overrides this.
     */
    public void bindPayloads(SuperViewHolder holder, int position, List<Object> payloads) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract int getLayoutId();

    public abstract void bindItem(SuperViewHolder holder, int position);

    public List<T> getItems() {
        return items;
    }

    public void addItems(Collection<T> data) {
        // The start position is read before adding: with 5 items and 3 new ones, rows 5 to 7 are
        // announced as inserted. An empty collection makes addAll return false, so no notification
        // is sent.
        int startPos = items.size();
        if (this.items.addAll(data)) {
            notifyItemRangeInserted(startPos, data.size());
        }
    }

    public void setItems(Collection<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // Removing position 3 from 10 rows leaves 9, and rows 3 to 8 are then rebound so their
        // position-based binding stays correct. Removing the last row skips this step.
        if (position != getItems().size()) {
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
