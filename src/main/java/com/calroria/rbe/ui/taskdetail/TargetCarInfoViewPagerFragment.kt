/*
 * Shows the target car's fields, read from the host TaskDetailActivity's reportInfo, and lets the
 * user pick the accident liability in ChooseActivity. The choice is written straight into the
 * shared ownCarLoss object, so the activity and its other pages see it. initData then redraws the
 * texts from that object. While reportInfo has not loaded, the page draws nothing and drops
 * chooser results.
 */
package com.calroria.rbe.ui.taskdetail

import android.content.Intent
import android.view.View
import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.rbe.R
import com.calroria.rbe.ui.choose.ChooseActivity

/**
 * The target car of the older task detail. Its accident liability is picked from the list of
 * liabilities and saved with the task when the survey is finished.
 */
class TargetCarInfoViewPagerFragment : BaseLazyViewPagerFragment() {
    companion object factory {
        fun newInstance(): TargetCarInfoViewPagerFragment = TargetCarInfoViewPagerFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_car_info

    override fun getTitleBarId(): Int = 0

    override fun initView() {
        // The tapped view is the liability text itself, which initData fills with the current
        // choice.
        view!!.findViewById<View>(R.id.tv_accident_response).setOnClickListener {
            startActivityForResult(Intent(activity, ChooseActivity::class.java).putExtra(ChooseActivity.CHOOSE_TYPE_KEY, ChooseActivity.TYPE_ACCIDENT),
                    ChooseActivity.REQUEST_ACCIDENT_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The car is looked up again when the result arrives. If reportInfo is still null, the
        // result is dropped.
        val car = (supportActivity as TaskDetailActivity).reportInfo?.ownCarLoss
        // Only the result code selects the case. A cancelled choice or a missing intent leaves the
        // car unchanged.
        if (resultCode == ChooseActivity.RESULT_ACCIDENT_CODE && data != null && car != null) {
            car.accidentResponse = data.getStringExtra(ChooseActivity.CHOOSE_TYPE_RESULT_KEY)
            initData()
        }
    }

    override fun initData() {
        // Returns while the detail has not loaded. showReportDetail builds a fresh pager once it
        // has.
        val car = (supportActivity as TaskDetailActivity).reportInfo?.ownCarLoss ?: return
        showText(R.id.tv_car_number, R.string.taskdetail_car_number, car.carNumber)
        showText(R.id.tv_car_owner, R.string.taskdetail_car_owner, car.carOwner)
        showText(R.id.tv_cell_phone, R.string.taskdetail_cell_phone, car.cellPhone)
        showText(R.id.tv_accident_response, R.string.taskdetail_accident_response, car.accidentResponse)
        showText(R.id.tv_car_loss_info, R.string.taskdetail_car_loss, car.carLossInfo)
    }
}
