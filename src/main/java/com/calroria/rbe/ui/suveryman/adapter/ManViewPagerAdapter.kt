/*
 * Supplies a fragment pager with numbered injured-person pages created through the fragment's
 * factory. init fills the inherited fragment and title lists, and later additions go through
 * addFragmentPages to addPage, which share those lists and notify the pager.
 */
package com.calroria.rbe.ui.suveryman.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.calroria.library.base.BaseFragmentPagerAdapter
import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.rbe.ui.suveryman.ManInfoViewPagerFragment
import com.calroria.rbe.utils.LogUtils

class ManViewPagerAdapter(activity: FragmentActivity, count: Int) : BaseFragmentPagerAdapter<Fragment>(activity, count) {

    val tag = "ManViewPagerAdapter"

    override fun addFragmentPages(s: String?, fragment: Fragment?): Boolean {
        return addPage(s, fragment as BaseLazyViewPagerFragment?)
    }

    override fun init(fm: FragmentManager, list: MutableList<Fragment>, mTitlePages: MutableList<String>, count: Int) {
        // Even a count of 0 creates one page; count 2 yields fragments titled 1 and 2 with
        // matching tab titles.
        if (count == 0) {
            list.add(
                    ManInfoViewPagerFragment.factory.newInstance()!!.apply {
                        setTitle("1")
                    })
            mTitlePages.add("伤者1")
        } else {

            for (index in 0 until count) {
                list.add(
                        ManInfoViewPagerFragment.factory.newInstance()!!.apply {
                            setTitle((index + 1).toString())
                        })
                mTitlePages.add("伤者"+(index + 1).toString())
            }
        }
    }

    fun addPage(titleName: String?, baseLazyViewPagerFragment: BaseLazyViewPagerFragment?): Boolean {
        // Returns false once the title list holds four or more entries, so pages added here stop
        // at four in total.
        if (mTitlePages.size > 3) {
            return false
        }
        if (titleName != null) {
            LogUtils.logInfoWithTag("titleName", titleName)
            LogUtils.logInfoWithTag("sizeNumber", (mTitlePages.size + 1).toString()+"")
            // The title gets the next 1-based position appended, so prefix "B" with one existing
            // title becomes "B2".
            mTitlePages.add(titleName+ (mTitlePages.size + 1).toString())
        } else {
            // Throwing before the fragment is added keeps titles and fragments aligned one to one.
            throw NullPointerException()
        }
        mFragments.add(baseLazyViewPagerFragment)
        notifyDataSetChanged()
        return true
    }

}
