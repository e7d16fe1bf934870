/*
 * Builds the car pages for DetailInfoViewPagerFragment. The target car page always comes first,
 * followed by datasource third-car pages, each with a title added in the same order.
 */
package com.calroria.rbe.ui.taskdetailE

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.calroria.library.base.BaseFragmentPagerAdapter
import com.calroria.library.base.BaseLazyViewPagerFragment

class TaskDetailEViewPagerAdapter(activity: Fragment, dataSource: Int) : BaseFragmentPagerAdapter<BaseLazyViewPagerFragment>(activity, dataSource) {

    override fun init(fm: FragmentManager, list: MutableList<BaseLazyViewPagerFragment>, mTitlePages: MutableList<String>, datasource: Int) {
        list.add(TargetCarInfoEViewPagerFragment.newInstance())
        mTitlePages.add("标的车")
        // The range runs datasource times, and 0 gives no third-car pages. For 2, the pages are
        // titled 三者车1 and 三者车2, with setTitle receiving "1" and "2".
        for(i in 0..datasource - 1){
            val fragment = ThirdCarInfoEViewPagerFragment.newInstance()!!
            fragment.setTitle("${i+1}")
            list.add(fragment)
            mTitlePages.add("三者车${i+1}")
        }
    }
}
