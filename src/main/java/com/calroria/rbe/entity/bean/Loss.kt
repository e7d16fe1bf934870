/*
 * Serializable loss record: date, money and type strings plus required detail.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

data class Loss(val date: String = "", val money: String = "", val type: String = "", val detail: LossDetail) : Serializable
