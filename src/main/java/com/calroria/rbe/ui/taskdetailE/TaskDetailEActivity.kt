package com.calroria.rbe.ui.taskdetailE

import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity

/**
 * One task's detail, opened from the task list with the task's flow id in extra "flowid".
 */
class TaskDetailEActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int = R.layout.activity_task_detail_e

    override fun initView() {
        setBackVisible(true)
        setTitleText(intent.getStringExtra("flowid"))
    }

    override fun onBackClick() {
        finish()
    }
}
