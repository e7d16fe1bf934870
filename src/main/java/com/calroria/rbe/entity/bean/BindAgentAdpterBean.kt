package com.calroria.rbe.entity.bean

import java.io.Serializable

/** An agent found by the agent search; isClick marks the one bound to the user. */
data class BindAgentAdpterBean(
    var _id: String = "",
    var loginName: String = "",
    var fullName: String = "",
    var isClick: Boolean = false
) : Serializable
