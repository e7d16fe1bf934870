/*
 * Fills each taskdetail_item_loss_info row from one ReportOneLossInfo, writing its name, date, car
 * number and money into their TextViews.
 */
package com.calroria.rbe.ui.adapter

import android.content.Context
import android.widget.TextView
import com.calroria.library.base.SuperViewHolder
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.ReportOneLossInfo

/**
 * 功能：定损信息单
 */
class LossInfoAdapter(mContext: Context) : BaseRecyclerAdapter<ReportOneLossInfo>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.taskdetail_item_loss_info
    }

    override fun bindItem(holder: SuperViewHolder, position: Int) {
        // Every field is set on each bind, which overwrites whatever a recycled row showed before.
        val reportOneLossInfo = items.get(position)
        holder.getView<TextView>(R.id.tv_assess_username).setText(reportOneLossInfo.name)
        holder.getView<TextView>(R.id.tv_assess_time).setText(reportOneLossInfo.date)
        holder.getView<TextView>(R.id.tv_assess_car).setText(reportOneLossInfo.carNumber)
        holder.getView<TextView>(R.id.tv_assess_money).setText(reportOneLossInfo.money)
    }


}
