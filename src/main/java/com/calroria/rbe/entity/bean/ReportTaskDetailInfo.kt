/*
 * Carries one report task's details as a single serializable value, grouping identifiers, accident
 * time and place, reporter and survey staff fields, and loss lists for the own car, other cars,
 * people and articles.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

/**
 * Only ownCarLoss, otherCarLoss, peoples and articles lack defaults, so every construction must
 * supply them. Java serialization also needs those nested objects to be Serializable, or writing
 * the object fails.
 */
data class ReportTaskDetailInfo(
    var _id: String = "",
    var id: String = "",
    var reportId: String = "", // 报告ID
    var flowId: String = "",
    var channel: String = "",
    var date: String = "",
    var reasonAccid: ArrayList<String>? = null,
    var isReturn: Boolean = false,
    var reasonThisReturn: ArrayList<String>? = null,
    var ownCarLoss: OwnCarLoss,
    var carNumber: String = "", //车牌
    var accidentDate: String = "", //事故日期
    var accidentTime: String = "", //事故时间
    var place: String = "",
    var lossConfirm: Boolean = false,
    var surveyConfirm: Boolean = false,
    var accidentDetail: String = "",
    var reporter: String = "", //报案人
    var reporterCellPhone: String = "", //报案人电话
    var otherCarLoss: ArrayList<OtherCarLoss>, //相对方车损损失
    var peoples: ArrayList<PeopleInfo>,
    var articles: ArrayList<ArticleInfo>,
    var reporterRelationship: String = "000", //报案人关系

    var dsImageUploading: Boolean = false, //是否已经上传过现场图片
    var isEarlyStage: Boolean = false,//是否是早中期

    var surveyOperater: String = "",//查勘员
    var surveyPhone: String = "",//查勘员电话
    var surveyTime: String = "",//查勘时间
    var directPayOther: String = "",//对方是否直赔
    var surveyType: String = "",//查勘类型
    var supervisePhone: String = "",//监控客户电话
    var surveyConclude: String = "",//查勘结果
) : Serializable
