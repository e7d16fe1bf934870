/*
 * Keeps a pager's pages in two parallel lists, where the page at index i has the title at index i.
 * Every getItem, getCount, getPageTitle and addFragmentPages first runs ensureInit, which calls
 * the subclass's init exactly once with the constructor's fragment manager and count. The page
 * count the pager sees is always the list size, never count itself: count is only handed to init.
 * For example, if init adds 3 pages and addFragmentPages adds one more, getCount returns 4
 * whatever count was. setPrimaryItem records the page being shown, which getCurrentFragment
 * returns.
 */
package com.calroria.library.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages and their titles, built by the subclass's init from a count. init runs on the adapter's
 * first use, once the subclass is fully constructed, so it may read the subclass's own fields.
 */
public abstract class BaseFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    public final List<T> mFragments = new ArrayList<>();
    public final List<String> mTitlePages = new ArrayList<>();
    private final FragmentManager fm;
    private final int count;
    /**
     * Set before init is called, so an init that calls getCount or addFragmentPages does not run
     * init a second time.
     */
    private boolean initialized;
    private Fragment currentFragment;

    /** Pages of an activity. */
    public BaseFragmentPagerAdapter(FragmentActivity activity, int count) {
        this(activity.getSupportFragmentManager(), count);
    }

    /** Pages inside a fragment. */
    public BaseFragmentPagerAdapter(Fragment fragment, int count) {
        this(fragment.getChildFragmentManager(), count);
    }

    private BaseFragmentPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.fm = fm;
        this.count = count;
    }

    /** Adds the pages and their titles to the two lists. */
    public abstract void init(FragmentManager fm, List<T> list, List<String> titles, int count);

    private void ensureInit() {
        if (!initialized) {
            initialized = true;
            init(fm, mFragments, mTitlePages, count);
        }
    }

    /** Adds a page with its title; false if it was not added. */
    @SuppressWarnings("unchecked")
    public boolean addFragmentPages(String title, Fragment fragment) {
        ensureInit();
        // The title and the page are always added together, keeping both lists the same length,
        // which getItem and getPageTitle rely on for a shared position.
        mTitlePages.add(title);
        mFragments.add((T) fragment);
        notifyDataSetChanged();
        return true;
    }

    @Override
    public Fragment getItem(int position) {
        ensureInit();
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        ensureInit();
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ensureInit();
        return mTitlePages.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager passes whatever instantiateItem returned, a Fragment for this adapter;
        // currentFragment stays null until the first such call.
        currentFragment = (Fragment) object;
    }

    /** The page shown now. */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
