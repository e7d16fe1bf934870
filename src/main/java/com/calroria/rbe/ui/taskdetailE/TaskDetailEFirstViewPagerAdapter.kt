/*
 * Builds the outer pager's pages and their titles in matching order. The vehicle survey page is
 * always first and the case info page always last. The datasource code picks the middle pages: 1
 * adds personal injury, 2 adds property loss, and 3 adds both in that order. Any other value
 * leaves only the two fixed pages.
 */
package com.calroria.rbe.ui.taskdetailE

import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.calroria.library.base.BaseFragmentPagerAdapter
import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.rbe.utils.AppLogger

class TaskDetailEFirstViewPagerAdapter(activity: FragmentActivity, dataSource: Int) : BaseFragmentPagerAdapter<BaseLazyViewPagerFragment>(activity, dataSource) {
    val typeOne = 1
    val typeTwo = 2
    val typeThree = 3

    override fun init(fm: FragmentManager, list: MutableList<BaseLazyViewPagerFragment>, mTitlePages: MutableList<String>, datasource: Int) {
        list.add(DetailInfoViewPagerFragment.newInstance())
        mTitlePages.add("车辆查勘")
        AppLogger.logInfoWithTag("count", "" + datasource)
        if(datasource == typeOne){
            list.add(DetailInfoManViewPagerFragment.factory.create())
            mTitlePages.add("人伤查勘")
        }else if(datasource == typeTwo){
            list.add(DetailInfoArcViewPagerFragment.factory.createInstance())
            mTitlePages.add("物损查勘")
        }else if(datasource == typeThree){
            list.add(DetailInfoManViewPagerFragment.factory.create())
            mTitlePages.add("人伤查勘")
            list.add(DetailInfoArcViewPagerFragment.factory.createInstance())
            mTitlePages.add("物损查勘")
        }
        list.add(TaskInfoViewPagerFragment.factory.createInstance())
        mTitlePages.add("案件信息")
    }

    /**
     * Starts at 0 and can be read from outside, but only this class can change it.
     */
    var selectedIndex = 0
        private set

}
