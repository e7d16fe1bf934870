package com.calroria.rbe.ui.choose

import android.content.Context
import com.calroria.rbe.R

/**
 * Lists to choose from: the car brands and the accident liabilities are the app's own arrays; a
 * caller's list is shown as given.
 */
class ChoosePresenterImpl(private val context: Context, private val chooseView: ChooseContract.ChooseView) : ChooseContract.ChoosePresenter {

    init {
        chooseView.setPresenter(this)
    }

    override fun loadCarBrands() {
        chooseView.showList(context.resources.getStringArray(R.array.car_brands).toList())
    }

    override fun loadAccidentLiability() {
        chooseView.showList(context.resources.getStringArray(R.array.accident_liabilities).toList())
    }

    override fun setCommonList(strList: List<String>) {
        chooseView.showList(strList)
    }
}
