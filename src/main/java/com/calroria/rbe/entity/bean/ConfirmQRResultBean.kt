package com.calroria.rbe.entity.bean

/**
 * Unset fields mean payment is allowed, the code is new, and data is null.
 */
data class ConfirmQRResultBean (
    var allowTx: Boolean = true,    // 是否允许来款
    var isTx: Boolean = false,   //isTx： true： 重复上传的二维码  false:新加的二维码
    var data: List<ConfirmQRBean>? = null
)
