/*
 * Pairs a presenter that loads or accepts string lists with a view that displays them.
 */
package com.calroria.rbe.ui.choose

import com.calroria.rbe.base.BasePresenter
import com.calroria.rbe.base.BaseView2

interface ChooseContract {
    interface ChoosePresenter : BasePresenter {
        fun loadCarBrands()
        fun loadAccidentLiability()
        fun setCommonList(strList: List<String>)
    }

    interface ChooseView : BaseView2<ChoosePresenter> {
        fun showList(strList: List<String>);
    }
}
