/*
 * Declares a file-private log tag set to MainFragment's simple class name.
 */
package com.calroria.rbe.ui.search

import com.calroria.rbe.ui.main.MainFragment

private val TAG = MainFragment::class.java.simpleName
