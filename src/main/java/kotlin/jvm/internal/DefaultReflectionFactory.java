/*
 * Supplies Kotlin reflection objects in their most basic form. Class lookups wrap the Java class
 * in a new ClassReference, and package lookups wrap it in a PackageReference. The as* methods
 * return their argument unchanged, because each reference type already implements the interface it
 * is returned as.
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

public class DefaultReflectionFactory {
    private static final String functionsPackagePrefix = "kotlin.jvm.functions.";

    public KClass getOrCreateKotlinClass(Class jClass) {
        return new ClassReference(jClass);
    }

    /**
     * The package name is ignored, so this gives the same result as getOrCreateKotlinClass.
     */
    public KClass getOrCreateKotlinClassByName(Class jClass, String pkgName) {
        return new ClassReference(jClass);
    }

    public KDeclarationContainer getKotlinDeclarationContainer(Class jClass, String pkgName) {
        return new PackageReference(jClass, pkgName);
    }

    public KClass getKotlinClass(Class jClass) {
        return new ClassReference(jClass);
    }

    /**
     * Despite the package name parameter, this returns a ClassReference for jClass, and pkgName
     * goes unused.
     */
    public KClass getOrCreateKotlinPackage(Class jClass, String pkgName) {
        return new ClassReference(jClass);
    }

    @SinceKotlin(
            version = "1.1"
    )
    public String lambdaToString(Lambda lambda) {
        // The cast throws ClassCastException if the lambda's class does not implement
        // FunctionBase.
        return functionBaseToString((FunctionBase) lambda);
    }

    @SinceKotlin(
            version = "1.3"
    )
    public String functionBaseToString(FunctionBase fb) {
        // The text comes from the first generic interface, so a class with no interfaces throws
        // ArrayIndexOutOfBoundsException. A parameterized interface prints as, for example,
        // kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>, which becomes
        // Function1<java.lang.String, kotlin.Unit>. A raw interface prints with an "interface "
        // prefix, so it does not match and is returned whole.
        String name = fb.getClass().getGenericInterfaces()[0].toString();
        return name.startsWith(functionsPackagePrefix) ? name.substring(functionsPackagePrefix.length()) : name;
    }

    public KFunction asFunctionReference(FunctionReference f) {
        return f;
    }

    public KProperty0 asProperty0(PropertyReference0 p) {
        return p;
    }

    public KMutableProperty0 asMutableProperty0(MutablePropertyReference0 p) {
        return p;
    }

    public KProperty1 asProperty1(PropertyReference1 p) {
        return p;
    }

    public KMutableProperty1 asMutableProperty1(MutablePropertyReference1 p) {
        return p;
    }

    public KProperty2 asProperty2(PropertyReference2 p) {
        return p;
    }

    public KMutableProperty2 asMutableProperty2(MutablePropertyReference2 p) {
        return p;
    }
}
