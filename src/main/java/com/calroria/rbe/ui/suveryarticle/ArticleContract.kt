/*
 * Pairs the article survey screen's view with its presenter. The view shows loading, an empty
 * state, report detail and the finished or failed outcome. The presenter loads articles, details
 * and the report, submits the finished survey and receives network changes.
 */
package com.calroria.rbe.ui.suveryarticle

import com.calroria.rbe.base.BasePresenter
import com.calroria.rbe.base.BaseView2
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo

interface ArticleContract {

    interface ArticleView : BaseView2<ArticlePresenter> {

        fun showEmptyState()

        override fun showLoading()

        override fun hideLoading()

        fun showReportDetail(reportInfo: ReportTaskDetailInfo)

        fun onSurveyFinished()

        fun onSurveyFailed()
    }

    interface ArticlePresenter : BasePresenter {

        fun loadArticleList(flowId: String)

        fun loadArticleDetail(flowId: String)

        fun loadReportDetail(flowId: String)

        fun finishSurvey(reportInfo: ReportTaskDetailInfo)

        fun onNetworkChanged(conn: Boolean)
    }

}
