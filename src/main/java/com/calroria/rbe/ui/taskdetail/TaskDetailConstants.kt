/*
 * Declares a file-private limit constant set to 200.
 */
package com.calroria.rbe.ui.taskdetail

private const val DEFAULT_LIMIT = 200
