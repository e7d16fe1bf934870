package com.calroria.rbe.entity.bean

import java.io.Serializable

/** The login request: stored after a successful login, so that the app can log in again. */
data class UserRequestMoudle(
    var loginName: String = "",
    var password: String = ""
) : Serializable
