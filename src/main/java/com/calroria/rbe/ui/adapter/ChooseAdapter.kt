/*
 * Shows a plain list of strings, binding each item's text into the single TextView of the
 * item_choose layout with no click handling.
 */
package com.calroria.rbe.ui.adapter

import android.content.Context
import android.widget.TextView
import com.calroria.library.base.SuperViewHolder
import com.calroria.rbe.R

public class ChooseAdapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {

    override fun getLayoutId(): Int {
        return R.layout.item_choose
    }

    override fun bindItem(holder: SuperViewHolder, position: Int) {
        val s = items[position]
        val tv_choose = holder.getView<TextView>(R.id.item_view_text)
        tv_choose.text = s
    }
}
