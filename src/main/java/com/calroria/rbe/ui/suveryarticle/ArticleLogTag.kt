/*
 * Holds a file-private tag equal to ArticlePresenterImpl's simple class name.
 */
package com.calroria.rbe.ui.suveryarticle

private val TAG = ArticlePresenterImpl::class.java!!.getSimpleName()
