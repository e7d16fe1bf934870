/*
 * Component section: list of nullable line entries plus a sum string.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

data class LossDetailComponent(val list: MutableList<LossDetailListInfo?>, val sum: String = "") : Serializable
