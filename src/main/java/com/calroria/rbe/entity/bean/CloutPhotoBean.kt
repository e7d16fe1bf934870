package com.calroria.rbe.entity.bean

import java.io.Serializable

/** One cloud photo of a CloutPhotoBeanList. */
class CloutPhotoBean : Serializable
