/*
 * Calls the given lambda only when both arguments are non-null, passing them as non-null types.
 */
package com.calroria.rbe.utils

public class NullSafeHelper {
    fun <T1 : Any, T2 : Any> whenBothNotNull(
        p1: T1?,
        p2: T2?,
        bothNotNull: (T1, T2) -> Unit
    ) {
        if (p1 != null && p2 != null) bothNotNull(p1, p2)
    }
}
