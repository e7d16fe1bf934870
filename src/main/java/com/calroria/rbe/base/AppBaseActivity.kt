/*
 * Gives screens a log tag taken from their runtime class, lookups in SystemManager, and a logout
 * that clears the stored login before leaving.
 */
package com.calroria.rbe.base

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import com.calroria.library.base.SystemBase
import com.calroria.library.base.SystemManager
import com.calroria.rbe.ui.login.LoginActivity
import com.calroria.rbe.utils.AssessPrefs

/**
 * Root of the app's screens.
 */
open class AppBaseActivity : AppCompatActivity() {
    /**
     * javaClass is the runtime class, so each subclass logs under its own name.
     */
    protected val TAG: String = javaClass.simpleName

    companion object {
        /** True after the last login attempt failed; the login presenter sets it. */
        @JvmField
        var loginFailed = false
    }

    fun <T : SystemBase> getSystem(cls: Class<T>): T = SystemManager.getInstance().getSystem(cls)

    /**
     * Forgets the stored login and goes back to the login screen, closing every other screen.
     */
    fun logout() {
        AssessPrefs.clear()
        // CLEAR_TASK together with NEW_TASK removes every screen in the task, so back from the
        // login screen cannot return to them.
        startActivity(Intent(this, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
