/*
 * Extension properties give an activity the search layout's views by id. Every read searches the
 * current content view again instead of keeping a reference, so reads are meaningful only after
 * this layout is set as the content.
 */
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.TextView
import com.calroria.rbe.R
import com.github.jdsjlzx.recyclerview.LuRecyclerView

// The views of layout activity_search by their ids, as the Kotlin Android Extensions plugin
// (gone from current Kotlin) generated them.

val Activity.finish: View get() = findViewById<View>(R.id.finish)
val Activity.searchView: SearchView get() = findViewById<SearchView>(R.id.searchView)
val Activity.recyclerview: LuRecyclerView get() = findViewById<LuRecyclerView>(R.id.recyclerview)
/**
 * statelayout and finish are typed as plain View, so callers see only View methods unless they
 * cast.
 */
val Activity.statelayout: View get() = findViewById<View>(R.id.statelayout)
val Activity.content: TextView get() = findViewById<TextView>(R.id.content)
val Activity.tv_chooseid: TextView get() = findViewById<TextView>(R.id.tv_chooseid)
