/*
 * Holds one mutable record of text fields, flags, an optional IDCard and optional lists of
 * CarPics, and can be sent through Java serialization.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

/**
 * Every property has a default (empty text, false or null), so Kotlin also makes a no-argument
 * constructor; copy shares the same lists and IDCard rather than duplicating them, and
 * serialization fails unless each non-null IDCard or CarPics is itself serializable.
 */
data class ArticleInfo(
    var _id: String = "",
    var type: String = "",
    var owner: String = "",
    var isPayed: Boolean = false,
    var value: String = "",
    var money: String = "",
    var inCar: String = "",
    var carType: String = "",
    var isSigned: Boolean = false,
    var needResign: Boolean = false,
    var carNumber: String = "",
    var cellPhone: String = "",
    var carOwner: String = "",
    var idCard: IDCard? = null,
    var accidentResponse: String = "",
    var carLossInfo: String = "",
    var reputer: String = "",
    var reputOrg: String = "",
    var reputPhone: String = "",
    var hurt: List<String>? = null,
    var hurtLevel: String = "",
    var IdFront: List<CarPics?>? = null,
    var IdRevert: List<CarPics?>? = null,
    var driverMain: List<CarPics?>? = null,
    var driverSide: List<CarPics?>? = null,
    var drivingMain: List<CarPics?>? = null,
    var drivingSide: List<CarPics?>? = null,
    var drivingSide2: List<CarPics?>? = null,
    var bankCardPics: List<CarPics?>? = null,
    var otherCardPics: List<CarPics?>? = null,
    var carPics: List<CarPics?>? = null,
    var newAdd: Boolean = false,
    var directStorePay: Boolean = false
) : Serializable
