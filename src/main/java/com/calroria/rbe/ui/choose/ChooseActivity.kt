/*
 * Shows a single-choice list whose source depends on the choose_type extra, and returns the tapped
 * string to the caller. initData builds the presenter and, for each type, either asks it to load
 * car brands or accident liability, or hands it strings parsed from a JSON array extra. The view
 * contract delivers items back through showList, which builds the adapter and the click handler. A
 * tap puts the chosen string under CHOOSE_TYPE_RESULT_KEY and sets a result code matching the type
 * before finishing.
 */
package com.calroria.rbe.ui.choose

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.github.jdsjlzx.interfaces.OnItemClickListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseActivity2
import com.calroria.rbe.ui.adapter.ChooseAdapter
import kotlinx.android.synthetic.main.activity_choose.*
import org.json.JSONArray
import java.util.ArrayList

class ChooseActivity : BaseActivity2(), ChooseContract.ChooseView {

    private var presenter: ChooseContract.ChoosePresenter? = null
    /**
     * Read lazily from the launching intent; if the extra is absent it is null, no branch in
     * initData matches and no list is loaded.
     */
    val mChooseType by lazy{intent.getStringExtra(CHOOSE_TYPE_KEY)}
    companion object {
        val TYPE_CAR_BRAND = "1"
        val TYPE_ACCIDENT = "2"
        val TYPE_COMMON = "3"

        val REQUEST_CAR_BRAND_CODE  = 10031
        val REQUEST_ACCIDENT_CODE = 10032
        val REQUEST_COMMON_CODE = 10036

        val RESULT_CAR_BRAND_CODE = 10033
        val RESULT_ACCIDENT_CODE = 10034
        val RESULT_COMMON_CODE = 10035

        val CHOOSE_TYPE_KEY = "choose_type"
        val CHOOSE_TYPE_RESULT_KEY = "choose_type_result"
        val CHOOSE_TYPE_COMMON_KEY = "choose_type_common"
    }

    private var adapter: ChooseAdapter?=null
    override val layoutId: Int
        get() = R.layout.activity_choose

    override fun initViews() {

    }

    override fun initListeners() {

    }

    override fun initData() {
        presenter = ChoosePresenterImpl(context = this, chooseView = this)
        setBackVisible(true)
        if(mChooseType == TYPE_CAR_BRAND) {
            setTitleText(resources.getString(R.string.thirdcar_carbrand_text))
            presenter!!.loadCarBrands()
        } else if(mChooseType == TYPE_ACCIDENT) {
            setTitleText(resources.getString(R.string.target_accident_liability_title_text))
            presenter!!.loadAccidentLiability()
        } else if(mChooseType == TYPE_COMMON) {
            setTitleText(resources.getString(R.string.target_choose_common_title_text))
            // The common extra must be a JSON array of strings; for example ["A","B"] yields two
            // rows in that order.
            val commonStr = intent.getStringExtra(CHOOSE_TYPE_COMMON_KEY)
            val commonList = ArrayList<String>()
            val strList = JSONArray(commonStr)
            if(strList.length() > 0) {
                for(idx in 0 until strList.length()) {
                    commonList.add(strList.getString(idx))
                }
            }
            presenter!!.setCommonList(commonList)
        }
    }

    override fun setPresenter(presenter: ChooseContract.ChoosePresenter?) {
        // checkNotNull throws IllegalStateException on null, so this field is only ever replaced
        // by a real presenter.
        this.presenter = checkNotNull(presenter)
    }

    override fun showList(strList: List<String>) {
        setupList(strList)
    }

    private fun setupList(strList: List<String>){
        // A new adapter is built on each call, replacing whatever list was shown before.
        adapter = ChooseAdapter(this)
        val lAdapter = LRecyclerViewAdapter(adapter!!)

        recyclerViewList?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = lAdapter
            // Pull-to-refresh and load-more are switched off, so the list shows only the items
            // passed in.
            it.setLoadMoreEnabled(false)
            it.setPullRefreshEnabled(false)
        }

        lAdapter.setOnItemClickListener(object: OnItemClickListener{
            // The position indexes strList directly, so the adapter must hold exactly this list in
            // the same order.
            override fun onItemClick(view: View?, position: Int) {
                Log.d("OnItemClick", strList.get(position) )
                var intent = Intent()
                intent.putExtra(CHOOSE_TYPE_RESULT_KEY, strList.get(position))
                // The result code tells the caller which kind of list the choice came from
                if(mChooseType == TYPE_ACCIDENT) {
                    setResult(RESULT_ACCIDENT_CODE, intent)
                } else if(mChooseType == TYPE_COMMON) {
                    setResult(RESULT_COMMON_CODE, intent)
                } else {
                    // Any other type, including car brand, returns the car brand result code.
                    setResult(RESULT_CAR_BRAND_CODE,intent)
                }
                finish()
            }
        })

        // Items are set after the click listener is attached, so every shown row is clickable.
        adapter?.setItems(strList)
    }

    /**
     * Finishes without calling setResult, so the caller receives no choice.
     */
    override fun onBackClick() {
        super.onBackClick()
        finish()
    }


}
