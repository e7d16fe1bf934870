package com.calroria.rbe.entity.bean

import java.io.Serializable

/**
 * sum 损失总金额
 */
data class Component (
    val sum: String = "",
    val list: MutableList<LossDetailInfo>
): Serializable
