/*
 * Serializable holder for one mutable id string, defaulting to empty.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

data class IDCard(var id: String = "") : Serializable
