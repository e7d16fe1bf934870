package com.calroria.rbe.ui.suveryarticle

import android.widget.EditText
import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.ArticleInfo

/**
 * One damaged article of the survey: its title is the article's number, from 1. A page past the
 * task's articles is a new article (no _id or type yet).
 */
class AricleInfoViewPagerFragment : BaseLazyViewPagerFragment() {
    companion object {
        fun newInstance(): AricleInfoViewPagerFragment? = AricleInfoViewPagerFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_article_edit

    override fun getTitleBarId(): Int = 0

    override fun initView() {
    }

    override fun initData() {
        val article = article() ?: return
        edit(R.id.et_arc_owner).setText(article.owner)
        edit(R.id.et_arc_value).setText(article.value)
        edit(R.id.et_arc_money).setText(article.money)
        edit(R.id.et_arc_phone).setText(article.cellPhone)
    }

    private fun article(): ArticleInfo? = (supportActivity as SuveryArticleActivity).reportInfo?.articles?.getOrNull(title.toInt() - 1)

    private fun edit(id: Int): EditText = view!!.findViewById(id)

    /** The article as entered on this page. */
    fun readArticle(): ArticleInfo {
        val article = article() ?: ArticleInfo(newAdd = true)
        if (view == null) return article
        article.owner = edit(R.id.et_arc_owner).text.toString()
        article.value = edit(R.id.et_arc_value).text.toString()
        article.money = edit(R.id.et_arc_money).text.toString()
        article.cellPhone = edit(R.id.et_arc_phone).text.toString()
        return article
    }
}
