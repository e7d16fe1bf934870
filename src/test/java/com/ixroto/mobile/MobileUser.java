/*
 * Runs one isolated copy of the SDK per simulated user and drives it by reflection. OwnCopyLoader
 * gives the copy its own statics, so the constructor can point that copy's Configuration singleton
 * at a local server and then obtain its ServiceProvider. Every SDK call goes through call.
 * Listener proxies append each callback to events under its lock. await hands each recorded
 * callback out once, in the order asked for, while waitFor keeps the Robolectric main looper and
 * its clock moving so posted and delayed SDK work runs.
 */
package com.ixroto.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * One user of the SDK in this process. The SDK keeps its state in statics, so each user runs its
 * own copy of the SDK's classes (com.ixroto.mobile and org.webrtc, in a class loader of its own)
 * and is driven by reflection; its listeners record each callback they get.
 */
final class MobileUser {
    /** One callback: the listener method's name and its arguments. */
    static final class Event {
        final String name;
        final Object[] args;

        Event(String name, Object[] args) {
            this.name = name;
            // A Proxy handler gets null args for a method with no parameters, so an empty array is
            // stored instead and toString and callers can always index args.
            this.args = args == null ? new Object[0] : args;
        }

        @Override
        public String toString() {
            return name + java.util.Arrays.toString(args);
        }
    }

    final String name;
    /**
     * Each MobileUser builds its own loader, so two users in one test never share the SDK's static
     * singletons.
     */
    final ClassLoader sdk = new OwnCopyLoader(MobileUser.class.getClassLoader());
    final List<Event> events = new ArrayList<Event>();
    /**
     * Index into events: every event before it has already been returned by await, in the order it
     * was returned; events from it on are unseen.
     */
    private int consumed;
    final Object provider;
    /** The first ServiceProvider.getInstance's error: the native library check. */
    final RuntimeException nativeCheck;

    MobileUser(String name, String password, int port, int idleTimeout) {
        this.name = name;
        // This is the singleton of this user's copy, so these settings reach only this user's SDK.
        // port and idleTimeout box to Integer, which fits matches to int parameters.
        Object configuration = call(type("com.ixroto.mobile.api.utilities.Configuration"), "getInstance");
        call(configuration, "setRestServerIp", "127.0.0.1");
        call(configuration, "setRestServerPort", port);
        call(configuration, "setRequestHttpProtocol", true);
        call(configuration, "setUsername", name);
        call(configuration, "setPassword", password);
        call(configuration, "setWebSocketIdleTimeout", idleTimeout);
        RuntimeException refused = null;
        // The first getInstance's exception is kept rather than thrown, so the constructor goes
        // on.
        try {
            call(type("com.ixroto.mobile.ServiceProvider"), "getInstance", RuntimeEnvironment.getApplication());
        } catch (RuntimeException e) {
            refused = e;
        }
        nativeCheck = refused;
        // The second call is unguarded: if it throws, the constructor fails with the SDK's own
        // exception.
        provider = call(type("com.ixroto.mobile.ServiceProvider"), "getInstance", RuntimeEnvironment.getApplication());
    }

    Object service(String getter) {
        return call(provider, getter);
    }

    /** Registers for the given services and waits for the listener's answer. */
    Event register(String... services) {
        Object registration = service("getRegistrationService");
        call(registration, "setRegistrationApplicationListener", listener("com.ixroto.mobile.RegistrationApplicationListener"));
        Class<?> type = type("com.ixroto.mobile.api.utilities.Constants$SubscribeServices");
        // The array's component type comes from this user's loader, because the SDK method takes
        // its own Constants$SubscribeServices[]. An array of another loader's enum would fail the
        // isInstance check in fits.
        Object array = Array.newInstance(type, services.length);
        for (int i = 0; i < services.length; i++) {
            Array.set(array, i, constant(type.getName(), services[i]));
        }
        call(registration, "registerToServer", array, 3600, listener("com.ixroto.mobile.OnCompletionListener"));
        // Each call passes a fresh OnCompletionListener, but await takes the first unseen
        // onSuccess or onFail of any listener of this user.
        return await("onSuccess", "onFail");
    }

    Event unregister() {
        call(service("getRegistrationService"), "unregisterFromServer", listener("com.ixroto.mobile.OnCompletionListener"));
        return await("onSuccess", "onFail");
    }

    Class<?> type(String className) {
        try {
            // Initializing through sdk runs the class's static initializers in this user's copy,
            // not in the parent's.
            return Class.forName(className, true, sdk);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    Object constant(String enumName, String constant) {
        // The raw Class cast is needed because the enum type is known only at run time. A name
        // that is not a constant makes Enum.valueOf throw IllegalArgumentException.
        return Enum.valueOf((Class) type(enumName), constant);
    }

    /** A listener of the given interface of this user's SDK, recording into events. */
    Object listener(String interfaceName) {
        // The proxy is defined in sdk so the interface it implements is this copy's type. Object
        // methods are answered directly, so logging or putting a listener in a collection records
        // no event.
        return Proxy.newProxyInstance(sdk, new Class<?>[]{type(interfaceName)}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "toString":
                    return name + "'s " + interfaceName;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    synchronized (events) {
                        events.add(new Event(method.getName(), args));
                    }
                    // A boolean return gets false because a null could not be unboxed; other
                    // methods get null.
                    return method.getReturnType() == boolean.class ? false : null;
            }
        });
    }

    /**
     * The next unseen callback of one of the names, running the main looper (the application's
     * thread) while waiting; fails after fifteen seconds.
     */
    Event await(String... names) {
        List<String> wanted = java.util.Arrays.asList(names);
        Event[] found = new Event[1];
        waitFor(() -> {
            synchronized (events) {
                // For example, with events [A:onSuccess, B:x, C:onFail] and consumed 1,
                // await("onFail") finds C at index 2, removes it and inserts it at 1, giving [A,
                // C, B] with consumed 2. B stays unseen for a later await.
                for (int i = consumed; i < events.size(); i++) {
                    if (wanted.contains(events.get(i).name)) {
                        found[0] = events.remove(i);
                        events.add(consumed++, found[0]);
                        return true;
                    }
                }
                return false;
            }
        }, name + " waiting for " + wanted + ", got " + events);
        return found[0];
    }

    /**
     * Runs the main looper and moves the clock with it, as a device's would: the SDK's delayed
     * tasks (a retry after a 491 glare) wait for it.
     */
    static void waitFor(BooleanSupplier condition, String what) {
        // The deadline is wall-clock time; the looper's clock moves separately, 20 ms per round.
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            // idleFor moves the Robolectric clock 20 ms and runs every main-looper task that falls
            // due. The condition is checked after this step, so even a condition already met costs
            // one step.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + what);
            }
            try {
                // The real sleep gives background threads, such as network I/O, time to progress
                // between looper steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls the method of that name that takes the arguments; on a Class, its static method. */
    static Object call(Object target, String method, Object... args) {
        // A Class target means a static method looked up on that class. Otherwise the lookup
        // starts at the object's runtime class and walks up its superclasses through declared
        // methods only.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // The first declared method whose name and argument types fit is invoked. If two
                // overloads fit, getDeclaredMethods' order decides which one runs.
                if (m.getName().equals(method) && fits(m.getParameterTypes(), args)) {
                    try {
                        // setAccessible lets the helper call private methods and methods of
                        // package-private SDK classes.
                        m.setAccessible(true);
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (InvocationTargetException e) {
                        // The SDK's own exception is unwrapped and rethrown, so callers such as
                        // the constructor's nativeCheck see its type and message.
                        throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + method + " on " + type.getName());
    }

    private static boolean fits(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i];
            // A null argument fits only a reference parameter. A primitive parameter needs exactly
            // its wrapper class: an Integer fits int, but a Long does not fit int and an Integer
            // does not fit long. Reference parameters use isInstance.
            if (args[i] == null ? p.isPrimitive() : !(p.isPrimitive() ? boxed(p) == args[i].getClass() : p.isInstance(args[i]))) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        // A one-element primitive array holds its default value, and Array.get boxes it, so
        // getClass gives the wrapper. For example, int.class gives 0 boxed as Integer, hence
        // Integer.class.
        return Array.get(Array.newInstance(primitive, 1), 0).getClass();
    }

    /**
     * Loads the SDK's classes itself, from the class files, so that each user has its own
     * statics; everything else, and the native-loading MobileSDKLogger, comes from the parent.
     */
    private static final class OwnCopyLoader extends ClassLoader {
        OwnCopyLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
            // MobileSDKLogger comes from the parent because the JVM binds a native library to only
            // one class loader. Loading it again in each user's copy would fail.
            boolean own = (className.startsWith("com.ixroto.mobile.") || className.startsWith("org.webrtc."))
                    && !className.equals("org.webrtc.MobileSDKLogger");
            if (!own) {
                return super.loadClass(className, resolve);
            }
            // The per-name lock plus findLoadedClass makes each class defined at most once per
            // loader; a second defineClass of the same name would throw LinkageError.
            synchronized (getClassLoadingLock(className)) {
                Class<?> loaded = findLoadedClass(className);
                if (loaded != null) {
                    return loaded;
                }
                // The bytes are read as resources of the parent, so the SDK's class files must be
                // on the parent's classpath, not only its loaded classes.
                try (InputStream in = getParent().getResourceAsStream(className.replace('.', '/') + ".class")) {
                    if (in == null) {
                        throw new ClassNotFoundException(className);
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    in.transferTo(bytes);
                    return defineClass(className, bytes.toByteArray(), 0, bytes.size());
                } catch (IOException e) {
                    throw new ClassNotFoundException(className, e);
                }
            }
        }
    }
}
