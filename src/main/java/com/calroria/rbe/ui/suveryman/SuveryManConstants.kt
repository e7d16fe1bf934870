/*
 * Declares a size limit of 200 that only this file can reach.
 */
package com.calroria.rbe.ui.suveryman

private const val MAX_SIZE = 200
