/*
 * Holds PhotoDelegate's simple class name as a tag that is private to this file.
 */
package com.calroria.rbe.ui.taskdetail.adapter

private val TAG:String = PhotoDelegate::class.java.simpleName
