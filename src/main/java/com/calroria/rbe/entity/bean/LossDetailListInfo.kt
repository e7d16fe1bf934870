/*
 * Serializable line entry whose count is a string, defaulting to empty.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

data class LossDetailListInfo(val name: String = "", val money: String = "", val count: String = "") : Serializable
