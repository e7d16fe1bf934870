package com.calroria.rbe.ui.taskdetail

import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.rbe.R

/**
 * The target car of the older task detail.
 */
class TargetCarInfoViewPagerFragment : BaseLazyViewPagerFragment() {
    companion object factory {
        fun newInstance(): TargetCarInfoViewPagerFragment = TargetCarInfoViewPagerFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_car_info

    override fun getTitleBarId(): Int = 0

    override fun initView() {
    }

    override fun initData() {
        val car = (supportActivity as TaskDetailActivity).reportInfo?.ownCarLoss ?: return
        showText(R.id.tv_car_number, R.string.taskdetail_car_number, car.carNumber)
        showText(R.id.tv_car_owner, R.string.taskdetail_car_owner, car.carOwner)
        showText(R.id.tv_cell_phone, R.string.taskdetail_cell_phone, car.cellPhone)
        showText(R.id.tv_accident_response, R.string.taskdetail_accident_response, car.accidentResponse)
        showText(R.id.tv_car_loss_info, R.string.taskdetail_car_loss, car.carLossInfo)
    }
}
