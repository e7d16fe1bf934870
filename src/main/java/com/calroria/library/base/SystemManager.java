/*
 * Keeps one instance per exact class in a map guarded by this object's lock, so a subclass is not
 * found under its superclass.
 */
package com.calroria.library.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the application's systems, one instance per class.
 */
public class SystemManager {
    private static final SystemManager INSTANCE = new SystemManager();
    private final Map<Class<?>, SystemBase> systems = new HashMap<>();

    public static SystemManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the system with its no-argument constructor, runs its init() and registers it,
     * unless one of that class is registered already.
     */
    public synchronized <T extends SystemBase> T registerSystem(Class<T> sysClass) {
        // getSystem reenters the same lock, so the check and the insert form one step and two
        // threads never create the same class twice.
        T system = getSystem(sysClass);
        if (system == null) {
            try {
                system = sysClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + sysClass.getName(), e);
            }
            // init runs before the put: if it throws, nothing is registered and a later call
            // creates a fresh instance.
            system.init();
            systems.put(sysClass, system);
        }
        return system;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SystemBase> T getSystem(Class<T> sysClass) {
        return (T) systems.get(sysClass);
    }
}
