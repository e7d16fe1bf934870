package com.calroria.rbe.entity.bean

/**
 * By default qrType is 0, which the field comment marks as an invalid code.
 */
data class ConfirmQRBean(
    var lossType: String = "",      //区分是车主二维码或司机二维码
    var carNumber: String = "",     //车牌号
    var qrType: Int = 0,            //二维码类型 0:无效码 1:微信、支付宝二维码 2:车主二维码 3:司机个人二维码
    var image:String = "",          // 二维码文件把按base64编码后的byte数组
)
