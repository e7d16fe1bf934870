/*
 * Serializable holder for a single date string, empty by default.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

data class Check(val date: String = "") : Serializable
