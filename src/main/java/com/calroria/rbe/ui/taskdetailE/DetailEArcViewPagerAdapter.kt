/*
 * Supplies the pager with one new DetailEArcInfoViewPagerFragment per index from 0 below count,
 * adding each page and its tab title to the two lists at the same index.
 */
package com.calroria.rbe.ui.taskdetailE

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.calroria.library.base.BaseFragmentPagerAdapter
import com.calroria.library.base.BaseLazyViewPagerFragment

class DetailEArcViewPagerAdapter(activity: Fragment, count: Int) : BaseFragmentPagerAdapter<BaseLazyViewPagerFragment>(activity, count) {
    override fun init(fm: FragmentManager, list: MutableList<BaseLazyViewPagerFragment>,
                      mTitlePages: MutableList<String>, count: Int) {
        for(i in 0 until count){
            var dataFragment = DetailEArcInfoViewPagerFragment.createInstance()!!
            // Index 0 gets the title "1". With count 2 the tabs read the prefix plus "1" and the
            // prefix plus "2", and count 0 adds nothing.
            dataFragment.title = (i + 1).toString()
            list.add(dataFragment)
            mTitlePages.add("物损" + (i + 1).toString())
        }
    }

    val tag: String = DetailEArcViewPagerAdapter::class.java.simpleName

}
