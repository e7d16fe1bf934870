/*
 * Data holder for one vehicle record, with text fields, an optional IDCard, optional lists of
 * strings and CarPics, and two flags; being Serializable, a whole instance with its nested objects
 * can go through Java serialization.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

/**
 * Every property has a default, so OtherCarLoss() builds an empty record; strings start as "" but
 * idCard and the lists start as null, so readers must null-check them; serializing fails unless
 * non-null IDCard and CarPics values are Serializable too.
 */
data class OtherCarLoss(var _id: String = "",
                        var type: String = "",
                        var carNumber: String = "",
                        var cellPhone: String = "",
                        var carOwner: String = "",
                        var idCard: IDCard? = null,
                        var accidentResponse: String = "",
                        var carLossInfo: String = "",
                        var reputer: String = "",
                        var reputOrg: String = "",
                        var reputPhone: String = "",
                        var hurt: MutableList<String>? = null,
                        var hurtType: MutableList<String>? = null,
                        var IdFront: MutableList<CarPics>? = null,
                        var IdRevert: MutableList<CarPics>? = null,
                        var driverMain: MutableList<CarPics>? = null,
                        var driverSide: MutableList<CarPics>? = null,
                        var drivingMain: MutableList<CarPics>? = null,
                        var drivingSide: MutableList<CarPics>? = null,
                        var drivingSide2: MutableList<CarPics>? = null,
                        var bankCardPics: MutableList<CarPics>? = null,
                        var otherCardPics: MutableList<CarPics>? = null,
                        var carPics: MutableList<CarPics>? = null,
                        var brand: String = "",
                        var newAdd: Boolean = false,
                        var directStorePay: Boolean = false) : Serializable {

}
