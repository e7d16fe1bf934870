package com.calroria.rbe.entity.bean

import com.google.gson.annotations.SerializedName

/**
 * A push's extra fields (JPush EXTRA_EXTRA), every value read as a string: the task it is about,
 * its state code, and the title and text shown for it.
 */
data class PushBean(
    var flowId: String = "",
    var agentName: String = "",
    var reportId: String = "",
    var carNumber: String = "",
    var agentId: String = "",
    var phone: String = "",
    var status: String = "",
    var title: String = "",
    var content: String = "",
    @SerializedName("lossConfirm") var isLossConfirm: Boolean = false
)
