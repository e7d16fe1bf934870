/*
 * Inflates the page's layout without attaching it and runs initData at most once per created view.
 * dataLoaded is shared by onViewCreated and setUserVisibleHint, and whichever of them first finds
 * a view, plus visibility for a lazy page, does the load. onDestroyView clears it, so a view that
 * is created again loads again.
 */
package com.calroria.library.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A page built from a layout id. initView runs once the view exists, then initData; a lazy page
 * (the default) runs initData only once it is visible to the user.
 */
abstract class BaseLazyFragment : Fragment(), FragmentBehavior {
    private var dataLoaded = false

    open fun isLazyLoad(): Boolean = true

    abstract fun getLayoutId(): Int

    /** The id of the page's own title bar in its layout; 0 for none. */
    abstract fun getTitleBarId(): Int

    open fun initView() {}

    open fun initData() {}

    /** The page's view; throws IllegalStateException before it exists or after it is destroyed. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    fun <T : SystemBase> getSystem(cls: Class<T>): T = SystemManager.getInstance().getSystem(cls)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        if (!isLazyLoad() || userVisibleHint) {
            loadData()
        }
    }

    /**
     * A pager may set the hint before the view exists; this call then skips, and onViewCreated
     * loads instead because userVisibleHint is already true. Example: hint true and then view
     * created gives one initData; view created and then hint true also gives exactly one.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            loadData()
        }
    }

    private fun loadData() {
        if (!dataLoaded) {
            dataLoaded = true
            initData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dataLoaded = false
    }
}
