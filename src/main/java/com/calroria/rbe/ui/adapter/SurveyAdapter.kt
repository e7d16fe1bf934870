/*
 * Binds each SurVeyBean to an item_view_survey row and wires the row's taps. bindItem fills in the
 * car number, the agent name, the converted creation time and the report id, and sets a status
 * label looked up in MainApplication's report state list. A row tap looks the state up again,
 * stores whether calling is allowed in the isCallable field, and opens TaskDetailEActivity through
 * openTaskDetail. The call icon and a long press go to the OnReportClickListener, which has to be
 * set with setOnReportClickListener first; until then the icon does nothing and a long press only
 * logs.
 */
package com.calroria.rbe.ui.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calroria.library.base.SuperViewHolder
import com.calroria.rbe.R
import com.calroria.rbe.config.MainApplication
import com.calroria.rbe.entity.bean.ReportStateListBean
import com.calroria.rbe.entity.bean.SurVeyBean
import com.calroria.rbe.ui.taskdetailE.TaskDetailEActivity
import com.calroria.rbe.utils.AppLogger
import com.calroria.rbe.utils.ClickListenerWrapper
import com.calroria.rbe.utils.DateUtils
import com.calroria.rbe.utils.PreferenceUtils
import com.calroria.rbe.utils.ViewCallback
import java.text.ParseException

class SurveyAdapter(mContext: Context) : BaseRecyclerAdapter<SurVeyBean>(mContext) {
    /**
     * Written only by the row click handler and then passed to openTaskDetail. It is null until a
     * click finds a matching state, and it keeps the last result when a later click's state
     * matches no entry.
     */
    private var isCallable: Boolean? = null
    private var selectedFlowId: String? = null
    private var onReportClickListener: OnReportClickListener? = null
    override fun getLayoutId(): Int {
        return R.layout.item_view_survey
    }

    /**
     * Delegates to the base adapter unchanged; all per-row setup happens in bindItem.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): SuperViewHolder {
        val superViewHolder = super.onCreateViewHolder(parent, viewType)
        return superViewHolder
    }


    override fun bindItem(holder: SuperViewHolder, position: Int) {
        // The click listeners below capture bean, and each bind replaces them, so a tap always
        // uses the item bound last to this holder.
        val bean = items.get(position)

        val carNumber = holder.getView(R.id.tv_carnumber) as TextView
        val reportId = holder.getView(R.id.report_id) as TextView
        val tvState = holder.getView(R.id.btn_status) as TextView
        val iv_dial = holder.getView<View>(R.id.iv_call) as ImageView
        val tv_green = holder.getView(R.id.tv_uploadtype_green) as TextView
        val tv_orange = holder.getView(R.id.tv_uploadtype_orange) as TextView

        val datetime = holder.getView(R.id.datetime_id) as TextView
        val tv_money = holder.getView(R.id.tv_money) as TextView
        val bindAgent = holder.getView(R.id.bindagent_tv) as TextView

        // Empty values clear the view, so a recycled row does not keep text from an earlier item.
        if(!TextUtils.isEmpty(bean.carNumber)){
            carNumber.setText(bean.carNumber)
        } else {
            carNumber.setText("")
        }

        if(!TextUtils.isEmpty(bean.showAgentName)){
            bindAgent.text = bean.showAgentName ?: ""
        } else {
            bindAgent.text = ""
        }

        // If UTCToCST throws ParseException, it is printed and the date view keeps its previous
        // text; an empty time clears it.
        try {
            val date3 = bean.ctime
            if (date3 != null && date3.length != 0) {
                datetime.setText(DateUtils.UTCToCST(bean.ctime))
            } else {
                datetime.setText("")
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        try {
            val date2 = bean.reportId
            if (date2 != null && date2.length != 0) {
                reportId.text = bean.reportId
            } else {
                reportId.text = ""
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }


        // 根据任务状态，改变界面显示
        val reportStateList = MainApplication.getInstance().reportStateList
        // Every entry whose code equals bean.state is applied, so with duplicate codes the last
        // one sets the text and color. For example, code "3" with name "Survey" and isEarlyStage
        // true gives "Survey-暂存".
        for (reportStateBean in reportStateList) {
            if (bean.state == reportStateBean.code) {
                if (bean.isEarlyStage) {
                    tvState.text = reportStateBean.name + "-暂存"
                } else {
                    tvState.text = reportStateBean.name
                }
                // Color.parseColor needs a form such as "#RRGGBB" or a named color, and throws
                // IllegalArgumentException for anything else.
                tvState.setTextColor(Color.parseColor(reportStateBean.color))
            }
        }


        // 点击进入任务处理
        holder.itemView.setOnClickListener(ClickListenerWrapper(object : ViewCallback {
            override fun onView(v: View?) {
                Log.d(SurveyAdapterTag.tag, "onClick: " + bean.state)
                val reportStateList2 = MainApplication.getInstance().reportStateList
                // The lookup runs again at tap time, so it uses the state list as it is when
                // tapped, not as it was when the row was bound.
                for (reportStateBean in reportStateList2) {
                    if (reportStateBean.code == bean.state) {
                        val isCall = reportStateBean.isCall
                        // A null isCall, or any value other than "0", allows calling, while "0"
                        // forbids it. This local shadows the field, and the result is copied into
                        // the field below.
                        var isCallable: Boolean? = true
                        if (isCall != null) {
                            when (isCall) {
                                "0" -> isCallable = false
                                else -> isCallable = true
                            }
                        }
                        this@SurveyAdapter.isCallable = isCallable
                    }
                }
                // ctime stays empty when the bean has no creation time or the conversion throws;
                // openTaskDetail is called either way.
                var ctime = ""
                try {
                    val date = bean.ctime
                    if (date != null && date.length != 0) {
                        ctime = DateUtils.UTCToCST(bean.ctime)
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                // The logged-in user's loginName becomes the name argument, or an empty string if
                // it is absent.
                val assessId = PreferenceUtils.getUserRequestData().loginName ?: ""
                // Null bean fields become empty strings because openTaskDetail takes non-null
                // Strings; isCallable here is the class field set above.
                openTaskDetail(
                    assessId,
                    bean.flowId ?: "",
                    bean.carNumber ?: "",
                    bean.reportId ?: "",
                    bean.agentId ?: "",
                    isCallable,
                    bean.surveyPhone ?: "",
                    ctime ?: "",
                    bean.state
                )

                AppLogger.logInfoWithTag("clickstate", bean.state)
            }

        }))

        // 拨打电话: the call icon hands the task's phone number to the listener.
        iv_dial.setOnClickListener { onReportClickListener?.onReportSelected(bean.surveyPhone) }

        // Returning true consumes the long press even when no listener is set, so the same touch
        // does not also fire the click handler.
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // 长按时回调事件
                AppLogger.logInfo("onItemLongClick")
                if (onReportClickListener != null) {
                    onReportClickListener!!.onItemLongClick((bean.flowId))
                }
                return true
            }
        })


    }

    /**
     * Replaces any earlier listener; passing null turns off the call icon and long-press
     * callbacks.
     */
    fun setOnReportClickListener(onReportClickListener: OnReportClickListener?) {
        Log.d(SurveyAdapterTag.tag, "setOnReportClickListener: ")
        this.onReportClickListener = onReportClickListener
    }

    /**
     * Set through setOnReportClickListener; the adapter calls onReportSelected (call icon) and
     * onItemLongClick.
     */
    interface OnReportClickListener {
        fun onSurveySubmit(
            assessId: String,
            flowId: String,
            carNumber: String,
            reportId: String,
            agentId: String,
            isCallable: Boolean?,
            surveyPhone: String?,
            date: String,
            reportState: String,
            mListType: String,
            missionToken: String
        )

        fun onReportSelected(reportId: String?)

        fun onItemLongClick(flowId: String)
    }

    fun openTaskDetail(
        name: String,
        flowid: String,
        carNumber: String,
        reportId: String,
        agentId: String,
        isCallable: Boolean?,
        surveyPhone: String?,
        date: String,
        state: String
    ) {

        AppLogger.logInfo("点击了工单列表item -----flow" + flowid + " ")
        // Of the arguments, only flowid reaches the Intent, under the key "flowid"; the activity
        // is started from the adapter's context.
        val intent = Intent(mContext, TaskDetailEActivity::class.java)
        intent.putExtra("flowid", flowid)
        mContext.startActivity(intent)
    }


}
