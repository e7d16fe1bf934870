/*
 * Shows one third-party car from the host TaskDetailActivity's reportInfo.otherCarLoss, chosen by
 * the page title's number. The brand is picked in ChooseActivity and written into that same car
 * object, then initData redraws the page. The page shares the target car's layout but also shows
 * the brand field.
 */
package com.calroria.rbe.ui.taskdetail

import android.content.Intent
import android.view.View
import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.OtherCarLoss
import com.calroria.rbe.ui.choose.ChooseActivity

/**
 * A third party's car of the older task detail: its title is the car's number, from 1. The car's
 * brand is picked from the list of brands and saved with the task when the survey is finished.
 */
class ThirdCarInfoViewPagerFragment : BaseLazyViewPagerFragment() {
    companion object factory {
        fun newInstance(): ThirdCarInfoViewPagerFragment = ThirdCarInfoViewPagerFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_car_info

    override fun getTitleBarId(): Int = 0

    override fun initView() {
        view!!.findViewById<View>(R.id.tv_car_brand).setOnClickListener {
            startActivityForResult(Intent(activity, ChooseActivity::class.java).putExtra(ChooseActivity.CHOOSE_TYPE_KEY, ChooseActivity.TYPE_CAR_BRAND),
                    ChooseActivity.REQUEST_CAR_BRAND_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val car = car()
        if (resultCode == ChooseActivity.RESULT_CAR_BRAND_CODE && data != null && car != null) {
            car.brand = data.getStringExtra(ChooseActivity.CHOOSE_TYPE_RESULT_KEY)
            // Redraws from the car object, which now holds the new brand.
            initData()
        }
    }

    /**
     * The title must be a number. Title "2" selects index 1. A title past the end of the list, or
     * a null list, gives null, and the page then draws nothing.
     */
    private fun car(): OtherCarLoss? = (supportActivity as TaskDetailActivity).reportInfo?.otherCarLoss?.getOrNull(title.toInt() - 1)

    override fun initData() {
        val car = car() ?: return
        showText(R.id.tv_car_number, R.string.taskdetail_car_number, car.carNumber)
        showText(R.id.tv_car_brand, R.string.taskdetail_car_brand, car.brand)
        // The brand field in the shared car layout is made visible only by this page.
        view!!.findViewById<View>(R.id.tv_car_brand).visibility = View.VISIBLE
        showText(R.id.tv_car_owner, R.string.taskdetail_car_owner, car.carOwner)
        showText(R.id.tv_cell_phone, R.string.taskdetail_cell_phone, car.cellPhone)
        showText(R.id.tv_accident_response, R.string.taskdetail_accident_response, car.accidentResponse)
        showText(R.id.tv_car_loss_info, R.string.taskdetail_car_loss, car.carLossInfo)
    }
}
