/*
 * Binds loss detail rows showing a name, an optional count and a money string, where a count of -1
 * hides the count view.
 */
package com.calroria.rbe.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calroria.library.base.SuperViewHolder
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.LossDetailInfo

class LossDetailAdapter(mContext: Context) : BaseRecyclerAdapter<LossDetailInfo>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_loss_info
    }


    override fun bindItem(holder: SuperViewHolder, position: Int) {

        var info: LossDetailInfo = items[position]
        holder.getView<TextView>(R.id.item_loss_type_name).text = info.name
        if (info.count == -1) {
            // INVISIBLE keeps the count view's space in the row.
            holder.getView<TextView>(R.id.item_loss_type_num).visibility = View.INVISIBLE
        } else {
            // Visibility is reset here because a recycled holder may still be INVISIBLE from an
            // earlier row whose count was -1.
            holder.getView<TextView>(R.id.item_loss_type_num).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.item_loss_type_num).text = info.count.toString()
        }
        holder.getView<TextView>(R.id.item_loss_type_value).text = info.money
    }
}
