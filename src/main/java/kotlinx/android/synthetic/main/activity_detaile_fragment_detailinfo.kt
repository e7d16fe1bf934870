/*
 * Extension properties let a fragment reach its view pager and tab layout by id. Each read
 * searches the fragment's root view again, so it works only while that view exists.
 */
package kotlinx.android.synthetic.main.activity_detaile_fragment_detailinfo

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.calroria.rbe.R

// The views of layout activity_detaile_fragment_detailinfo by their ids, as the Kotlin Android Extensions plugin
// (gone from current Kotlin) generated them for a fragment.

val Fragment.viewpager_info: ViewPager get() = view!!.findViewById<ViewPager>(R.id.viewpager_info)
val Fragment.detaile_carinfo_tablayout: TabLayout get() = view!!.findViewById<TabLayout>(R.id.detaile_carinfo_tablayout)
