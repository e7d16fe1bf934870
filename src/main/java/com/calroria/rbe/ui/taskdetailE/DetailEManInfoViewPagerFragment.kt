/*
 * Draws one injured person from TaskDetailEActivity's reportTaskDetailInfo.peoples, chosen by the
 * page title's number. It hands the person's id, car number and pictures to LossPhotos under loss
 * type "people". When the page comes into view, LossPhotos calls loadTaskDetail, which reloads the
 * task detail and redraws the page while its view still exists.
 */
package com.calroria.rbe.ui.taskdetailE

import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.OnclickEvent
import com.calroria.rbe.ui.taskdetail.showText

/**
 * An injured person of the task detail: its title is the person's number, from 1.
 */
class DetailEManInfoViewPagerFragment : LossPage() {
    companion object {
        fun createInstance(): DetailEManInfoViewPagerFragment = DetailEManInfoViewPagerFragment()
    }

    override val photos = LossPhotos(this, "people") { loadTaskDetail(it) }

    override fun getLayoutId(): Int = R.layout.fragment_man_info_e

    override fun getTitleBarId(): Int = 0

    override fun initView() {
        photos.addSingleGrid()
    }

    override fun initData() {
        showMan()
    }

    private fun showMan() {
        val peoples = (supportActivity as TaskDetailEActivity).reportTaskDetailInfo?.peoples ?: return
        // Title "1" selects index 0. A title past the end draws nothing.
        val man = peoples.getOrNull(title.toInt() - 1) ?: return
        // The hurt list is joined with "、". A null list leaves only the label.
        showText(R.id.tv_man_name, R.string.taskdetail_man_name, man.hurt?.joinToString("、"))
        showText(R.id.tv_man_phone, R.string.taskdetail_cell_phone, man.cellPhone)
        // A missing idCard leaves only the label.
        showText(R.id.tv_man_id_card, R.string.taskdetail_id_card, man.idCard?.id)
        showText(R.id.tv_hurt_level, R.string.taskdetail_hurt_level, man.hurtLevel)
        showText(R.id.tv_man_money, R.string.taskdetail_money, man.money)
        // Points the grid at this person's lossId before its photos are read.
        photos.show(man._id, man.carNumber, man.carPics)
    }

    /** A tap in the page's photo grid. */
    fun onPhotoEvent(event: OnclickEvent) {
        photos.onEvent(event)
    }

    fun reloadIfNoLocalPhotos() {
        showMan()
    }

    fun loadTaskDetail(flowId: String) {
        // The redraw runs only while the page still has a view.
        reloadTaskDetail(supportActivity as TaskDetailEActivity?, flowId) { if (view != null) showMan() }
    }
}
