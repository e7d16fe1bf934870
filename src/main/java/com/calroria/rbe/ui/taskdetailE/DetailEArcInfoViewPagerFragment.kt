/*
 * Draws one damaged article from TaskDetailEActivity's reportTaskDetailInfo.articles, chosen by
 * the page title's number. It hands the article's id, car number and pictures to LossPhotos under
 * loss type "article", shown in a single-photo grid. When the page comes into view, LossPhotos
 * calls requestReportDetail, which reloads the task detail and redraws the page.
 */
package com.calroria.rbe.ui.taskdetailE

import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.OnclickEvent
import com.calroria.rbe.ui.taskdetail.showText

/**
 * A damaged article (property) of the task detail: its title is the article's number, from 1.
 */
class DetailEArcInfoViewPagerFragment : LossPage() {
    companion object {
        fun createInstance(): DetailEArcInfoViewPagerFragment = DetailEArcInfoViewPagerFragment()
    }

    override val photos = LossPhotos(this, "article") { requestReportDetail(it) }

    override fun getLayoutId(): Int = R.layout.fragment_arc_info_e

    override fun getTitleBarId(): Int = 0

    override fun initView() {
        // The grid is attached in initView, before any data, so show has a view to fill.
        photos.addSingleGrid()
    }

    override fun initData() {
        showArticle()
    }

    private fun showArticle() {
        val articles = (supportActivity as TaskDetailEActivity).reportTaskDetailInfo?.articles ?: return
        // Title "1" selects index 0. A title past the end draws nothing.
        val article = articles.getOrNull(title.toInt() - 1) ?: return
        showText(R.id.tv_arc_owner, R.string.taskdetail_arc_owner, article.owner)
        showText(R.id.tv_arc_value, R.string.taskdetail_arc_value, article.value)
        showText(R.id.tv_arc_money, R.string.taskdetail_money, article.money)
        showText(R.id.tv_arc_phone, R.string.taskdetail_cell_phone, article.cellPhone)
        // Sets the grid's lossId to this article, so only photos queued for it appear and new
        // photos are queued under it.
        photos.show(article._id, article.carNumber, article.carPics)
    }

    /** A tap in the page's photo grid. */
    fun handleClickEvent(event: OnclickEvent) {
        photos.onEvent(event)
    }

    fun refreshLocalPics() {
        showArticle()
    }

    fun requestReportDetail(flowId: String) {
        // The redraw runs only while the page still has a view, because the reload can finish
        // after the view is destroyed.
        reloadTaskDetail(supportActivity as TaskDetailEActivity?, flowId) { if (view != null) showArticle() }
    }
}
