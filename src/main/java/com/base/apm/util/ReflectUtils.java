package com.base.apm.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * The named method of the object's class or a superclass, made accessible; null if absent.
     */
    public static Method reflectMethod(Object instance, String name, Class<?>... parameterTypes) {
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * The value of the named field of the object's class or a superclass; null if absent.
     */
    public static Object reflectField(Object instance, String name) {
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(instance);
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
