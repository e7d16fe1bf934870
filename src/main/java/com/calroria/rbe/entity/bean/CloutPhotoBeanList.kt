/*
 * Wraps a list of CloutPhotoBean entries in one Serializable value object.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

data class CloutPhotoBeanList(
    val clouds: List<CloutPhotoBean>
) : Serializable
