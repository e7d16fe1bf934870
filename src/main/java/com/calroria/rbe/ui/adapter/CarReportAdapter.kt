/*
 * Binds car report rows, labelling each with its registno, licenseno and damagedate, and sends a
 * tap on a whole row to one OnReportClickListener as that row's position. setListener,
 * setOnReportClickListener and getListener all share the one listener field, so whichever setter
 * ran last wins.
 */
package com.calroria.rbe.ui.adapter

import android.content.Context
import android.widget.TextView
import com.calroria.library.base.SuperViewHolder
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.CarInfoReportItem

class CarReportAdapter(mContext: Context) : BaseRecyclerAdapter<CarInfoReportItem>(mContext) {
    private var listener: CarReportAdapter.OnReportClickListener? = null
    override fun getLayoutId(): Int {
        return R.layout.item_view_reportitem
    }

    override fun bindItem(holder: SuperViewHolder, position: Int) {
        val reportQueryOneInfoPosBean: CarInfoReportItem = items[position]
        // The position is the one captured at bind time; it is not re-read when the tap happens.
        holder.itemView.setOnClickListener {
            if (null != getListener()) {
                getListener()!!.onReportClick(position)
            }
        }
        val tv_reportnum = holder.getView<TextView>(R.id.tv_reportnum)
        tv_reportnum.text = "报案号 " + reportQueryOneInfoPosBean.registno
        val tv_carnum = holder.getView<TextView>(R.id.tv_carnum)
        tv_carnum.text = "车牌号:" + reportQueryOneInfoPosBean.licenseno
        val tv_time = holder.getView<TextView>(R.id.tv_date)
        tv_time.text = "出险时间:" + reportQueryOneInfoPosBean.damagedate
    }


    /**
     * item click listener
     */
    interface OnReportClickListener {
        fun onReportClick(position: Int)
    }

    /**
     * Unlike setOnReportClickListener, this setter accepts null to clear the listener.
     */
    fun setListener(listener: CarReportAdapter.OnReportClickListener?) {
        this.listener = listener
    }

    fun getListener(): CarReportAdapter.OnReportClickListener? {
        return listener
    }

    /**
     * set item click listener
     */
    fun setOnReportClickListener(onclicklistener: OnReportClickListener) {
        this.listener = onclicklistener

    }
}
