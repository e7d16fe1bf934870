package com.calroria.rbe.entity.bean

import java.io.Serializable

/**
 * report loss for personalCard owner
 */
data class OwnCarLoss(
        var _id:String="",
        var type:String="",
        var isSigned:Boolean=false,
        var needResign:Boolean=false,
        var carNumber:  String = "",
        var cellPhone:  String = "",
        var carOwner:  String = "",
        var idCard: IDCard?=null,
        var accidentResponse:  String = "",
        var carLossInfo:  String = "",
        var reputer:String="",
        var reputOrg:String="",
        var reputPhone:String="",
        var hurt: List<String>?=null,
        var hurtType: List<String>?=null,
        //IDCard
        var IdFront:List<CarPics>,
        var IdRevert:List<CarPics>,

        //drivingLicense
        var driverMain:List<CarPics>,
        var driverSide:List<CarPics>,
        //locomotiveExamineCertificate
        var drivingMain:List<CarPics>,
        var drivingSide:List<CarPics>,
        var drivingSide2:List<CarPics>,
        //BankCard
        var bankCardPics:List<CarPics>,
        //OtherCard
        var otherCardPics:List<CarPics>,
        //CarBody
        var carPics:List<CarPics>,
        // store
        var directStorePay:Boolean =false
): Serializable
