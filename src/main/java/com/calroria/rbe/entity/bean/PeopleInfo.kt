/*
 * Holds one person's record in a claim: payment amount and status, signing state, vehicle and
 * owner details, liability and loss notes, injured names, and photo lists grouped by document
 * kind. All properties are mutable with defaults, so an empty instance can be filled step by step.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor also exists on the JVM. The ID
 * object and photo lists default to null rather than empty, so readers must null-check them. Java
 * serialization of an instance also needs IDCard and CarPics to be serializable when set.
 */
data class PeopleInfo(

        var _id: String = "", //主键
        var type: String = "", //类别
        var money: String = "", //赔付金额
        var isPayed: Boolean = false, //是否支付
        var inCar: String = "", //是否在车内
        var carType: String = "", //操作车类型
        var isSigned: Boolean = false, //是否签名
        var needResign: Boolean = false, //是否需要重新签字
        var carNumber: String = "", //车牌号
        var cellPhone: String = "", //电话
        var carOwner: String = "", //车主信息
        var idCard: IDCard? = null, //身份证信息
        var accidentResponse: String = "", //事故责任划分
        var carLossInfo: String = "", //标的车损情况
        var reputer: String = "",  //索赔人
        var reputOrg: String = "", //受损单位
        var reputPhone: String = "", //受损电话
        var hurt: List<String>? = null, //伤者姓名
        var hurtLevel: String = "", //伤患等级
        var IdFront: List<CarPics>? = null, //身份证正面
        var IdRevert: List<CarPics>? = null, //身份证反面
        var driverMain: List<CarPics>? = null, //驾驶证正页
        var driverSide: List<CarPics>? = null, //驾驶证反页
        var drivingMain: List<CarPics>? = null, //行驶页正面
        var drivingSide: List<CarPics>? = null,
        var drivingSide2: List<CarPics>? = null,
        var bankCardPics: List<CarPics>? = null,
        var otherCardPics: List<CarPics>? = null,
        var carPics: List<CarPics>? = null,
        var newAdd: Boolean = false,
        var directStorePay: Boolean = false //是否直接到店支付方式
        )
    : Serializable
