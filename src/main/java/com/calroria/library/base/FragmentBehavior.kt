/*
 * Lets implementers receive string data; refreshData does nothing unless overridden.
 */
package com.calroria.library.base

/**
 * 处理Fragment 回传
 */
interface FragmentBehavior {
   fun  refreshData(data :String){}
}
