/*
 * type is fixed at construction, while imgList may be replaced later.
 */
package com.calroria.rbe.entity.bean

import com.calroria.library.base.BaseRvBean

/**
 * One row of a photo list: a grid of photos, shown by the delegate that claims its type.
 */
class PhotoUploadIngBean(private val type: Int, var imgList: List<PhotoUploadBean>) : BaseRvBean {
    override fun getType(): Int = type
}
