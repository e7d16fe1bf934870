/*
 * Binds report query rows from the item_reportquery layout, copying seven fields of each
 * ReportQueryOneInfo, from registno to remark, into matching TextViews with no click handling.
 */
package com.calroria.rbe.ui.adapter

import android.content.Context
import android.widget.TextView
import com.calroria.library.base.SuperViewHolder
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.ReportQueryOneInfo

class ReportQueryAdapter(mContext: Context) : BaseRecyclerAdapter<ReportQueryOneInfo>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_reportquery
    }


    override fun bindItem(holder: SuperViewHolder, position: Int) {
        val reportQueryOneInfoPosBean: ReportQueryOneInfo = items[position]
        // Every field is set on each bind, so a recycled holder never keeps text from an earlier
        // row.
        holder.getView<TextView>(R.id.tv_registno).setText(reportQueryOneInfoPosBean.registno)
        holder.getView<TextView>(R.id.tv_reportdate).setText(reportQueryOneInfoPosBean.reportdate)
        holder.getView<TextView>(R.id.tv_licenseno).setText(reportQueryOneInfoPosBean.licenseno)
        holder.getView<TextView>(R.id.tv_reportorname).setText(reportQueryOneInfoPosBean.reportorname)
        holder.getView<TextView>(R.id.tv_linkername).setText(reportQueryOneInfoPosBean.linkername)
        holder.getView<TextView>(R.id.tv_damageaddress).setText(reportQueryOneInfoPosBean.damageaddress)
        holder.getView<TextView>(R.id.tv_remark).setText(reportQueryOneInfoPosBean.remark)
    }
}
