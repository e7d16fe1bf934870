/*
 * Serializable record of a name, a money string and a count, with the count defaulting to -1.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

data class ComponentDetailInfo(
    val name: String = "",
    val money: String = "",
    val count: Int = -1
): Serializable
