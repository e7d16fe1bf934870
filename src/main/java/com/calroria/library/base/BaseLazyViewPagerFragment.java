/*
 * Inflates the subclass's layout unattached and runs initView and then initData each time the view
 * is created, so a recreated view runs both again. Unlike BaseLazyFragment, it never waits for the
 * page to become visible.
 */
package com.calroria.library.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of a ViewPager: the subclass gives its layout; once the view exists, initView and then
 * initData run. Its title is the page's number or name, set by the pager adapter that creates it.
 */
public abstract class BaseLazyViewPagerFragment extends Fragment {
    /**
     * Kept only in this field, not in the arguments or saved state, so a fragment the system
     * re-creates holds null here until setTitle runs again.
     */
    private String title;

    public abstract int getLayoutId();

    /** The id of a title bar inside the layout, or 0 for none. */
    public abstract int getTitleBarId();

    public abstract void initView();

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /** The activity that hosts this page. */
    public FragmentActivity getSupportActivity() {
        // Null while the page is not attached to an activity.
        return getActivity();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
