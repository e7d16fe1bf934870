/*
 * Sets the title, wires five buttons to other screens and puts the task list fragment into
 * R.id.main_content. Both search buttons open the same search screen and differ only in the int
 * extra search_type, taken from SearchActivity's typeCarNumber or typeBindId.
 */
package com.calroria.rbe.ui.main

import android.content.Intent
import android.widget.Button
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.ui.reportquery.ReportQueryActivity
import com.calroria.rbe.ui.search.SearchActivity
import com.calroria.rbe.ui.setting.SettingActivity
import com.calroria.rbe.ui.sitesurvey.SitesurveyActivity

/**
 * The main screen after login: the user's task list (MainFragment), under buttons that open the
 * other screens.
 */
class MainActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        setTitleText(getString(R.string.main_title))
        findViewById<Button>(R.id.btn_main_search)!!.setOnClickListener { openSearch(SearchActivity.typeCarNumber) }
        findViewById<Button>(R.id.btn_main_bind_agent)!!.setOnClickListener { openSearch(SearchActivity.typeBindId) }
        findViewById<Button>(R.id.btn_main_report_query)!!.setOnClickListener { startActivity(Intent(this, ReportQueryActivity::class.java)) }
        findViewById<Button>(R.id.btn_main_setting)!!.setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)) }
        findViewById<Button>(R.id.btn_main_site_survey)!!.setOnClickListener { startActivity(Intent(this, SitesurveyActivity::class.java)) }
        // After a configuration change the fragment manager restores the fragment by itself, so
        // adding only into an empty container keeps a single list; commitNow adds it before
        // initView returns.
        if (supportFragmentManager.findFragmentById(R.id.main_content) == null) {
            supportFragmentManager.beginTransaction().add(R.id.main_content, MainFragment()).commitNow()
        }
    }

    private fun openSearch(searchType: Int) {
        startActivity(Intent(this, SearchActivity::class.java).putExtra("search_type", searchType))
    }
}
