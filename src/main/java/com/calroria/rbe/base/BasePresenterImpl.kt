/*
 * getApi and getService do the same lookup; either gives null for a class that was never
 * registered.
 */
package com.calroria.rbe.base

import com.calroria.library.base.SystemBase
import com.calroria.library.base.SystemManager

/**
 * Gives presenters the registered systems (the server API among them).
 */
open class BasePresenterImpl {
    fun <T : SystemBase> getApi(cls: Class<T>): T = SystemManager.getInstance().getSystem(cls)

    fun <T : SystemBase> getService(cls: Class<T>): T = SystemManager.getInstance().getSystem(cls)
}
