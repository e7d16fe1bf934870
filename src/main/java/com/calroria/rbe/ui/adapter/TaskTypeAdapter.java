/*
 * Shows a list of strings with one TextView per row, reusing recycled row views through a holder
 * kept in the view's tag.
 */
package com.calroria.rbe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calroria.rbe.R;

import java.util.ArrayList;
import java.util.List;

public class TaskTypeAdapter extends BaseAdapter {
    Context context;
    List<String> items=new ArrayList<>();

    public TaskTypeAdapter(Context context){
        this.context=context;
    }
    /**
     * Keeps the given list itself, not a copy. A null list makes getCount return 0.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items==null ? 0 :items.size();
    }

    @Override
    public Object getItem(int position) {
        return items==null ? null :items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change when setItems changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The root of the inflated layout must be a TextView, because it is cast directly. The
            // layout is inflated without a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_tasktype, null);
            holder.textView = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder that was set in its tag when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        return convertView;
    }

    private static class ViewHolder {
        TextView textView;
    }
}
