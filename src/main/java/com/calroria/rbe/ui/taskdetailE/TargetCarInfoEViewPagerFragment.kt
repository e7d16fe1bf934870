/*
 * Shows the target car from TaskDetailEActivity's reportTaskDetailInfo.ownCarLoss, with a
 * car-damage photo grid under loss type "lossAssCar". When the page comes into view, LossPhotos
 * calls loadReportDetails, which reloads the task detail and redraws the page while its view
 * exists.
 */
package com.calroria.rbe.ui.taskdetailE

import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.OnclickEvent
import com.calroria.rbe.ui.taskdetail.showText

/**
 * The target car's page of the task detail, with the car's photo grid.
 */
class TargetCarInfoEViewPagerFragment : LossPage() {
    companion object {
        fun newInstance(): TargetCarInfoEViewPagerFragment = TargetCarInfoEViewPagerFragment()
    }

    override val photos = LossPhotos(this, "lossAssCar") { loadReportDetails(it) }

    override fun getLayoutId(): Int = R.layout.fragment_car_info

    override fun getTitleBarId(): Int = 0

    override fun initView() {
        // The car layout puts the grid in its list, below the texts.
        photos.addCarGrid()
    }

    override fun initData() {
        showCar()
    }

    private fun showCar() {
        // Draws nothing until the detail has loaded.
        val car = (supportActivity as TaskDetailEActivity).reportTaskDetailInfo?.ownCarLoss ?: return
        showText(R.id.tv_car_number, R.string.taskdetail_car_number, car.carNumber)
        showText(R.id.tv_car_owner, R.string.taskdetail_car_owner, car.carOwner)
        showText(R.id.tv_cell_phone, R.string.taskdetail_cell_phone, car.cellPhone)
        showText(R.id.tv_accident_response, R.string.taskdetail_accident_response, car.accidentResponse)
        showText(R.id.tv_car_loss_info, R.string.taskdetail_car_loss, car.carLossInfo)
        // The car's _id becomes the lossId that the queued photos are filtered and tagged with.
        photos.show(car._id, car.carNumber, car.carPics)
    }

    /** A tap in the page's photo grid. */
    fun onEvent(event: OnclickEvent) {
        photos.onEvent(event)
    }

    fun reloadLocalPictures() {
        showCar()
    }

    fun loadReportDetails(flowId: String) {
        // The redraw runs only while the page still has a view.
        reloadTaskDetail(supportActivity as TaskDetailEActivity?, flowId) { if (view != null) showCar() }
    }
}
