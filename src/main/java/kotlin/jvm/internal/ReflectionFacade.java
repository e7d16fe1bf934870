/*
 * Static entry points that route every reflection request to a single factory chosen when the
 * class loads. The static block tries to create ReflectionFactoryImpl by name. If that class is
 * absent, cannot be instantiated, or does not extend DefaultReflectionFactory, the plain factory
 * is used instead, so results depend on what is on the classpath. Each method forwards to that
 * factory, and getKotlinClasses converts arrays element by element.
 */
package kotlin.jvm.internal;

import kotlin.SinceKotlin;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KFunction;
import kotlin.reflect.KMutableProperty0;
import kotlin.reflect.KMutableProperty1;
import kotlin.reflect.KMutableProperty2;
import kotlin.reflect.KProperty0;
import kotlin.reflect.KProperty1;
import kotlin.reflect.KProperty2;

public class ReflectionFacade {
    static final String kotlinReflectionUnavailableSuffix = " (Kotlin reflection is not available)";
    private static final DefaultReflectionFactory factory;
    /**
     * This one zero-length array is returned for every empty input, which avoids an allocation;
     * sharing it is harmless because nothing can be stored in it.
     */
    private static final KClass[] emptyKClassArray;

    static {
        // Use the full reflection implementation when it is on the classpath, otherwise fall back to the default one
        DefaultReflectionFactory reflectionFactory = null;
        try {
            // If the loaded class is not a DefaultReflectionFactory, the cast fails with
            // ClassCastException, which is swallowed like the lookup and instantiation failures,
            // leaving the local null.
            reflectionFactory = (DefaultReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException ignored) {
        } catch (ClassNotFoundException ignored) {
        } catch (InstantiationException ignored) {
        } catch (IllegalAccessException ignored) {
        }
        // A null here means one of the caught failures happened, so the plain factory takes over
        // for the life of the class.
        factory = reflectionFactory == null ? new DefaultReflectionFactory() : reflectionFactory;
        emptyKClassArray = new KClass[0];
    }

    public static KClass getOrCreateKotlinClass(Class jClass) {
        return factory.getOrCreateKotlinClass(jClass);
    }

    public static KClass getOrCreateKotlinClassByName(Class jClass, String pkgName) {
        return factory.getOrCreateKotlinClassByName(jClass, pkgName);
    }

    public static KDeclarationContainer getKotlinDeclarationContainer(Class jClass, String pkgName) {
        return factory.getKotlinDeclarationContainer(jClass, pkgName);
    }

    public static KClass getKotlinClass(Class jClass) {
        return factory.getKotlinClass(jClass);
    }

    public static KClass getOrCreateKotlinPackage(Class jClass, String pkgName) {
        return factory.getOrCreateKotlinPackage(jClass, pkgName);
    }

    public static KClass[] getKotlinClasses(Class[] jClasses) {
        int length = jClasses.length;
        KClass[] kClasses;
        // An empty input such as new Class[0] returns the shared empty array, not a new one. A
        // null input throws NullPointerException at the length read.
        if (length == 0) {
            kClasses = emptyKClassArray;
        } else {
            kClasses = new KClass[length];

            for(int i = 0; i < length; ++i) {
                // Each element goes through getKotlinClass and the chosen factory, so with the
                // plain factory, two Class entries yield two new ClassReference objects, in the
                // same order.
                kClasses[i] = getKotlinClass(jClasses[i]);
            }
        }

        return kClasses;
    }

    @SinceKotlin(
            version = "1.1"
    )
    public static String lambdaToString(Lambda lambda) {
        return factory.lambdaToString(lambda);
    }

    @SinceKotlin(
            version = "1.3"
    )
    public static String functionBaseToString(FunctionBase fb) {
        return factory.functionBaseToString(fb);
    }

    public static KFunction asFunctionReference(FunctionReference f) {
        return factory.asFunctionReference(f);
    }

    public static KProperty0 asProperty0(PropertyReference0 p) {
        return factory.asProperty0(p);
    }

    public static KMutableProperty0 asMutableProperty0(MutablePropertyReference0 p) {
        return factory.asMutableProperty0(p);
    }

    public static KProperty1 asProperty1(PropertyReference1 p) {
        return factory.asProperty1(p);
    }

    public static KMutableProperty1 asMutableProperty1(MutablePropertyReference1 p) {
        return factory.asMutableProperty1(p);
    }

    public static KProperty2 asProperty2(PropertyReference2 p) {
        return factory.asProperty2(p);
    }

    public static KMutableProperty2 asMutableProperty2(MutablePropertyReference2 p) {
        return factory.asMutableProperty2(p);
    }
}
