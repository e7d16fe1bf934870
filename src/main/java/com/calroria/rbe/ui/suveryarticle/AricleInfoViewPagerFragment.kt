/*
 * A pager page that edits one damaged article of the report held by SuveryArticleActivity. Its
 * title, read as a number, selects the article at title - 1 in the host's reportInfo. initData
 * copies that article into the fields, and readArticle copies the fields back for the host's save.
 * The accident field opens ChooseActivity and takes the picked text back in onActivityResult.
 */
package com.calroria.rbe.ui.suveryarticle

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.ArticleInfo
import com.calroria.rbe.ui.choose.ChooseActivity

/**
 * One damaged article of the survey: its title is the article's number, from 1. A page past the
 * task's articles is a new article (no _id or type yet).
 */
class AricleInfoViewPagerFragment : BaseLazyViewPagerFragment() {
    companion object {
        /**
         * Returns a fresh page. The caller must set its title before the page loads, because
         * article() parses the title.
         */
        fun newInstance(): AricleInfoViewPagerFragment? = AricleInfoViewPagerFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_article_edit

    override fun getTitleBarId(): Int = 0

    /** The accident liability is picked from the list of liabilities. */
    override fun initView() {
        accident().setOnClickListener {
            startActivityForResult(Intent(activity, ChooseActivity::class.java).putExtra(ChooseActivity.CHOOSE_TYPE_KEY, "2"),
                    ChooseActivity.REQUEST_ACCIDENT_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, not requestCode. Any result with RESULT_ACCIDENT_CODE and
        // data sets the field.
        if (resultCode == ChooseActivity.RESULT_ACCIDENT_CODE && data != null) {
            accident().text = data.getStringExtra(ChooseActivity.CHOOSE_TYPE_RESULT_KEY)
        }
    }

    private fun accident(): TextView = view!!.findViewById(R.id.tv_arc_accident)

    override fun initData() {
        // A page with no matching article, meaning a new one, keeps its fields empty.
        val article = article() ?: return
        edit(R.id.et_arc_owner).setText(article.owner)
        edit(R.id.et_arc_value).setText(article.value)
        edit(R.id.et_arc_money).setText(article.money)
        edit(R.id.et_arc_phone).setText(article.cellPhone)
        accident().text = article.accidentResponse
    }

    /**
     * Title "1" maps to index 0. A title past the end of the list gives null. A title that is not
     * a number throws NumberFormatException.
     */
    private fun article(): ArticleInfo? = (supportActivity as SuveryArticleActivity).reportInfo?.articles?.getOrNull(title.toInt() - 1)

    private fun edit(id: Int): EditText = view!!.findViewById(id)

    /** The article as entered on this page. */
    fun readArticle(): ArticleInfo {
        // A page past the list yields a new ArticleInfo with newAdd set. An existing article is
        // edited in place, so the host's reportInfo changes too.
        val article = article() ?: ArticleInfo(newAdd = true)
        // A page whose view was never built returns its article unchanged.
        if (view == null) return article
        article.owner = edit(R.id.et_arc_owner).text.toString()
        article.value = edit(R.id.et_arc_value).text.toString()
        article.money = edit(R.id.et_arc_money).text.toString()
        article.cellPhone = edit(R.id.et_arc_phone).text.toString()
        article.accidentResponse = accident().text.toString()
        return article
    }
}
