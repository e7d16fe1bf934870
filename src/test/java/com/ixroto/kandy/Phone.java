/*
 * Defines the one type shared between the test's class loader and each user's private copy of the
 * SDK, so a test can hold and cast to a Phone whose implementation lives in another loader. of
 * builds a child-first loader for the SDK packages and creates OwnPhone through it by name.
 */
package com.ixroto.kandy;

import java.util.List;

/**
 * One user of the SDK for the call tests. The SDK keeps its state in statics, so each user runs
 * its own copy of the SDK's classes (see {@link #of}); this interface, loaded once, is how a test
 * drives it. Each call's answer and each listener callback is recorded in {@link #events()} as its
 * name and arguments, e.g. "onCallStateChanged[TALKING]".
 */
public interface Phone {
    List<String> events();

    void initialize(String host, String apiKey, String apiSecret);

    /** Initializes, then logs the user in. */
    void login(String host, String apiKey, String apiSecret, String user, String password);

    void logout();

    void callVoip(String callee);

    void callPstn(String number);

    /** Answers, rejects or ignores the ringing call: "accept", "reject" or "ignore". */
    void respond(String how);

    void hold();

    void unhold();

    void hangup();

    /** Registers this app for push with the token, or unregisters it when the token is null. */
    void push(String token);

    /** Hands the SDK a push as the app would. */
    void handlePush(java.util.Map<String, String> push);

    void associateDID(String did);

    void disassociateDID(String did);

    /** Asks for header enhancement; its answer is recorded as "headerEnhancement[user, otp required, msisdn]". */
    void headerEnhancement();

    /** A new user, its SDK loaded by a class loader of its own from the class files. */
    static Phone of() {
        // The parent is the test's own loader, so every class outside the copied packages,
        // including JUnit, Robolectric and the JDK, stays shared.
        ClassLoader own = new ClassLoader(Phone.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Copies only com.ixroto and org.webrtc classes, leaving
                // org.webrtc.MobileSDKLogger and Phone to the parent. Phone has to stay shared, or
                // the cast below would fail, because the same name defined in two loaders makes
                // two distinct types.
                boolean copy = (name.startsWith("com.ixroto.") || name.startsWith("org.webrtc."))
                        && !name.equals("org.webrtc.MobileSDKLogger") && !name.equals(Phone.class.getName());
                if (!copy) {
                    return super.loadClass(name, resolve);
                }
                // The per-name lock together with findLoadedClass returns the class already
                // defined on a repeated request, since defining the same name twice in one loader
                // throws LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    // Reads the bytes from the parent's class path, so the copy is the same class
                    // files defined a second time under this loader.
                    try (java.io.InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        if (in == null) {
                            throw new ClassNotFoundException(name);
                        }
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (java.io.IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        try {
            // Loaded by name through the new loader instead of with new OwnPhone(), so OwnPhone
            // and every SDK class it touches come from the copy.
            return (Phone) own.loadClass("com.ixroto.kandy.OwnPhone").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
