/*
 * Builds the task detail pager's pages: one target-car page followed by count third-party-car
 * pages, each paired with a tab title.
 */
package com.calroria.rbe.ui.taskdetail.adapter

import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.util.Log
import com.calroria.library.base.BaseFragmentPagerAdapter
import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.rbe.ui.taskdetail.TargetCarInfoViewPagerFragment
import com.calroria.rbe.ui.taskdetail.ThirdCarInfoViewPagerFragment

class TaskDetailViewPagerAdapter(activity: FragmentActivity,count: Int): BaseFragmentPagerAdapter<BaseLazyViewPagerFragment>(activity,count) {

    val tag = "PagerAdapter"
    /**
     * The fragment list and title list grow in lockstep, so index i in one matches index i in the
     * other. For count 2, the titles are 标的车, 三者车1 and 三者车2, and the two third-party fragments get
     * titles "1" and "2". A count of 0 or less yields only the target page. The !! throws if the
     * factory returns null.
     */
    override fun init(fm: FragmentManager, list: MutableList<BaseLazyViewPagerFragment>, mTitlePages: MutableList<String>, count: Int) {
        Log.i(tag, "init")
        list.add(TargetCarInfoViewPagerFragment.factory.newInstance())
        mTitlePages.add("标的车")
        for(i in 0 until count){
            val fragment = ThirdCarInfoViewPagerFragment.factory.newInstance()!!
            fragment.title = (i+1).toString()
            list.add(fragment)
            mTitlePages.add("三者车"+(i+1).toString())
        }
    }
}
