/*
 * Declares a file-private page size of 200.
 */
package com.calroria.rbe.ui.suveryarticle

private val PAGE_SIZE = 200
