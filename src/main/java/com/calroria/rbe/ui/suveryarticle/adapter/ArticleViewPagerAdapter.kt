/*
 * Supplies a fragment pager with numbered article info pages. init seeds the inherited fragment
 * and title lists, and addFragmentPages and addPage append to those same lists later and refresh
 * the pager.
 */
package com.calroria.rbe.ui.suveryarticle.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.calroria.library.base.BaseFragmentPagerAdapter
import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.rbe.ui.suveryarticle.AricleInfoViewPagerFragment
import com.calroria.rbe.utils.LogUtils

class ArticleViewPagerAdapter(activity: FragmentActivity, count: Int) : BaseFragmentPagerAdapter<Fragment>(activity, count) {

    val tag = "ArticleViewPagerAdapter"

    override fun addFragmentPages(s: String?, fragment: Fragment?): Boolean {
        return addPage(s, fragment as BaseLazyViewPagerFragment?)
    }

    override fun init(fm: FragmentManager, list: MutableList<Fragment>, mTitlePages: MutableList<String>, count: Int) {
        // A count of 0 still yields one page, so the pager never starts empty; count 3 gives
        // fragments titled 1, 2 and 3.
        if (count == 0) {
            list.add(
                    AricleInfoViewPagerFragment.newInstance()!!.apply {
                        setTitle("1")
                    })
            mTitlePages.add("物损1")
        } else {

            for (index in 0 until count) {
                list.add(
                        AricleInfoViewPagerFragment.newInstance()!!.apply {
                            setTitle((index + 1).toString())
                        })
                mTitlePages.add("物损${(index + 1).toString()}")
            }
        }
    }

    fun addPage(s: String?, baseLazyViewPagerFragment: BaseLazyViewPagerFragment?): Boolean {
        // Refuses once more than three titles exist, so this method grows the list to at most
        // four; a list seeded larger by init never grows.
        if (mTitlePages.size > 3) {
            return false
        }
        if (s != null) {
            LogUtils.logInfoWithTag("titleName", s)
            LogUtils.logInfoWithTag("sizeNumber", (mTitlePages.size + 1).toString() + "")
            // The tab title is the caller's prefix plus the new page's 1-based position, e.g.
            // prefix "A" with two titles present gives "A3".
            mTitlePages.add(s + (mTitlePages.size + 1).toString())
        } else {
            // A null title throws before the fragment is added, so the title and fragment lists
            // keep equal lengths.
            throw NullPointerException()
        }
        mFragments.add(baseLazyViewPagerFragment)
        notifyDataSetChanged()
        return true
    }

}
