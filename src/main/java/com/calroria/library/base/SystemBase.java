/*
 * Subclasses need a no-argument constructor; registerSystem calls init once, before registering
 * the instance.
 */
package com.calroria.library.base;

/**
 * A system is an application-wide singleton (the server API, the location cache, ...), created and
 * registered once by the application through {@link SystemManager}.
 */
public abstract class SystemBase {
    public abstract void init();
}
