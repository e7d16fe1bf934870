package com.calroria.rbe.entity.bean

import java.io.Serializable

/**
 * The logged-in user as the server sends it. province is a two-digit and city a four-digit code;
 * bindAgent is null while no agent is bound.
 */
data class UserBean(
    var _id: String = "",
    var username: String = "",
    var fullName: String = "",
    var dsMobile: String = "",
    var province: String = "",
    var city: String = "",
    var classType: String = "",
    var bindAgent: BindAgentInfo? = null
) : Serializable
