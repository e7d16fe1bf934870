package com.calroria.rbe.entity.bean

import java.io.Serializable

/** The agent bound to the user. */
data class BindAgentInfo(
    var _id: String = "",
    var loginName: String = "",
    var fullName: String = ""
) : Serializable
