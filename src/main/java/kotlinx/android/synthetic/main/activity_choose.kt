package kotlinx.android.synthetic.main.activity_choose

import android.app.Activity
import com.calroria.rbe.R
import com.github.jdsjlzx.recyclerview.LRecyclerView

// The views of layout activity_choose by their ids, as the Kotlin Android Extensions plugin
// (gone from current Kotlin) generated them.

val Activity.recyclerViewList: LRecyclerView get() = findViewById<LRecyclerView>(R.id.recyclerViewList)
