/*
 * Fills the case page's text rows from the activity. initData writes the task's own values, then
 * bindReport lays the insurer's registInfo over the reporter and accident rows. bindReport is also
 * called by the activity's showReportInfo, so the report shows whichever of the page and the
 * report comes last.
 */
package com.calroria.rbe.ui.taskdetailE

import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.rbe.R
import com.calroria.rbe.ui.taskdetail.showText

/**
 * The case page of the task detail: the task's accident, and the insurer's report once it is in.
 */
class TaskInfoViewPagerFragment : BaseLazyViewPagerFragment() {
    companion object factory {
        fun createInstance(): TaskInfoViewPagerFragment = TaskInfoViewPagerFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_task_info

    override fun getTitleBarId(): Int = 0

    override fun initView() {
    }

    override fun initData() {
        // While no detail has arrived, the rows keep what the layout holds. The cast needs the
        // page to sit in a TaskDetailEActivity.
        val info = (supportActivity as TaskDetailEActivity).reportTaskDetailInfo ?: return
        showText(R.id.tv_report_id, R.string.taskdetail_report_id, info.reportId)
        showText(R.id.tv_task_car_number, R.string.taskdetail_car_number, info.carNumber)
        showText(R.id.tv_accident_time, R.string.taskdetail_accident_time, info.accidentDate, info.accidentTime)
        showText(R.id.tv_place, R.string.taskdetail_place, info.place)
        showText(R.id.tv_reporter, R.string.taskdetail_reporter, info.reporter, info.reporterCellPhone)
        showText(R.id.tv_accident_detail, R.string.taskdetail_accident_detail, info.accidentDetail)
        // Runs last, so the report's reporter and remark win over the task's own.
        bindReport()
    }

    /** The insurer's report, where it says more than the task: the reporter and what happened. */
    fun bindReport() {
        // With no report yet, or no registInfo in it, the task's values stay.
        val regist = (supportActivity as TaskDetailEActivity?)?.reportVinBean?.registInfo ?: return
        // The activity may call this before the page's view exists or after it is gone, and
        // showText needs the view. A page whose view comes later binds in its own initData.
        if (view == null) return
        showText(R.id.tv_reporter, R.string.taskdetail_reporter, regist.reportorname, regist.reportornumber)
        showText(R.id.tv_accident_detail, R.string.taskdetail_accident_detail, regist.remark)
    }
}
