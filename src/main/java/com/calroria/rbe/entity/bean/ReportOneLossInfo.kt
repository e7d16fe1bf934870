package com.calroria.rbe.entity.bean

import java.io.Serializable

/**
 * One loss assessment (定损) of a task: who assessed which car when, the sum, and its items.
 */
data class ReportOneLossInfo(
    var name: String = "", //定损员
    var date: String = "", //定损时间
    var carNumber: String = "", //车牌
    var money: String = "", //定损金额
    var detail: Component? = null //定损项目
) : Serializable
