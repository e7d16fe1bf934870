package com.calroria.rbe.utils

/** The app's logger, under the name the screens use. */
typealias LogUtils = AppLogger
