/*
 * Serializable name-money-count entry; count is an Int defaulting to -1.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

data class LossDetailInfo(val name: String = "", val money: String = "", val count: Int = -1) : Serializable
