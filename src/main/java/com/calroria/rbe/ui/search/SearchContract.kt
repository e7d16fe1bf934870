/*
 * Links the search screen and its presenter. The screen calls one of the two search methods when a
 * query is submitted. The presenter answers through the view methods with a default state, a
 * network error, an empty notice or a result list.
 */
package com.calroria.rbe.ui.search

import com.calroria.rbe.base.BasePresenter
import com.calroria.rbe.base.BaseView2
import com.calroria.rbe.entity.bean.BindAgentAdpterBean
import com.calroria.rbe.entity.bean.SurVeyBean

interface SearchContract {
    interface SearchView2 : BaseView2<SearchPresenter> {

        fun showDefaultState()

        fun showNetworkError()

        fun showEmptyNotice(strEmptyNotice: String)

        /**
         * Both refresh methods default to null when called without a list.
         */
        fun refreshBindAgentList(bindAgentList: ArrayList<BindAgentAdpterBean>? = null)

        fun refreshData(surveyList: ArrayList<SurVeyBean>? = null)
    }

    interface SearchPresenter : BasePresenter {

        fun searchByCity(
            query: String,
            city: String
        )

        fun searchBindAgentPaged(
            query: String,
            userId: String,
            pageSize: Int,
            pageNum: Int
        )
    }
}
