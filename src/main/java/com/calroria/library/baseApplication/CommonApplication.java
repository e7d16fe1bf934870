/*
 * Application subclass whose getSystem2 returns the instance of a requested SystemBase subtype
 * held by the SystemManager singleton.
 */
package com.calroria.library.baseApplication;

import android.app.Application;

import com.calroria.library.base.SystemBase;
import com.calroria.library.base.SystemManager;

public class CommonApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
    }
    public <T extends SystemBase > T getSystem2(Class<T> sysClass) {
        return SystemManager.getInstance().getSystem(sysClass);
    }
}
