package com.calroria.rbe.entity.bean

import com.google.gson.annotations.SerializedName

/**
 * A push's extras (EXTRA_EXTRA): the task it is about and the message to show.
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
    @SerializedName("lossConfirm")
    var isLossConfirm: Boolean = false,
)
