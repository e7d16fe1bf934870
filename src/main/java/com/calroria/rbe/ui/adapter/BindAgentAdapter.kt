/*
 * Binds agent rows in a recycler list, showing the login name, the full name and a toggle label
 * chosen by each bean's isClick flag. Tapping the label reports to an optional BindAgentListener.
 * It passes either two empty strings or the agent's id plus a JSON copy of its fields.
 */
package com.calroria.rbe.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calroria.library.base.SuperViewHolder
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.BindAgentAdpterBean
import org.json.JSONObject

class BindAgentAdapter(mContext: Context) : BaseRecyclerAdapter<BindAgentAdpterBean>(mContext) {

    /**
     * Stays null until setBindListener is called; taps made before then do nothing.
     */
    private var listener: BindAgentListener? = null

    fun setBindListener(listener: BindAgentListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.item_view_bindagent
    }

    override fun bindItem(holder: SuperViewHolder, position: Int) {
        val reportQueryOneInfoPosBean: BindAgentAdpterBean = items[position]
        val tv_loginname = holder.getView<TextView>(R.id.tv_loginname)
        val tv_username = holder.getView<TextView>(R.id.tv_username)
        val tv_related = holder.getView<TextView>(R.id.tv_related)
        tv_loginname.text = reportQueryOneInfoPosBean!!.loginName
        tv_username.text = reportQueryOneInfoPosBean!!.fullName
        tv_related.text = if (reportQueryOneInfoPosBean!!.isClick) "解除" else "关联"
        tv_related.setOnClickListener(View.OnClickListener {
            val jsonObject = JSONObject()
            jsonObject.put("_id", reportQueryOneInfoPosBean._id)
            jsonObject.put("loginName", reportQueryOneInfoPosBean.loginName)
            jsonObject.put("fullName", reportQueryOneInfoPosBean.fullName)
            // Rows with isClick set report two empty strings. Other rows report the id and JSON
            // such as {"_id":"7","loginName":"a1","fullName":"b1"}.
            if (reportQueryOneInfoPosBean!!.isClick) {
                listener?.onBindClick("", "")
            } else {
                listener?.onBindClick(reportQueryOneInfoPosBean._id, jsonObject.toString())
            }
        })
    }

    interface BindAgentListener {
        fun onBindClick(id: String, json: String)
    }
}
