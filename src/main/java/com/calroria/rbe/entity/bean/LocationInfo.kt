package com.calroria.rbe.entity.bean

/** The device's last known address, sent with each uploaded photo. */
data class LocationInfo(var address: String = "")
