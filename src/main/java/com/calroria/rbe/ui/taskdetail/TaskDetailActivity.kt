package com.calroria.rbe.ui.taskdetail

import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity

/**
 * The older task detail screen, opened with the task's extras (flowid, carnumber, reportId, ...).
 */
class TaskDetailActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int = R.layout.activity_task_detail

    override fun initView() {
        setBackVisible(true)
        setTitleText(intent.getStringExtra("carnumber"))
    }

    override fun onBackClick() {
        finish()
    }
}
