package app.ads.sdk.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers for reading the ad networks' SDKs. Each lookup returns null instead of
 * throwing when the member is missing.
 */
public class Reflect
{
    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static Method getMethod(Class<?> cls, String name, Class<?>[] parameterTypes) {
        try {
            return cls.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * A public field of the object's runtime class or of one of its superclasses.
     */
    public static Field getField(Object obj, String name) {
        try {
            return accessible(obj.getClass().getField(name));
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * A field of any visibility declared by exactly the given class, not by its superclasses.
     */
    public static Field getClassField(Class<?> cls, String name) {
        try {
            return accessible(cls.getDeclaredField(name));
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static Field accessible(Field field) {
        field.setAccessible(true);
        return field;
    }
}
