/*
 * Remnant section: holds only a sum string, with no entry list.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

data class LossDetailremnant(val sum: String = "") : Serializable
