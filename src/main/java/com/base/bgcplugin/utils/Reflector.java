/*
 * Fluent access to non-public members: a static factory fixes the class and, for with, the
 * instance; field, method or constructor then looks up one member, makes it accessible and stores
 * it; get, set, call or newInstance act on the stored member. A field must therefore be chosen
 * before get or set, a method before call, and a constructor before newInstance. FallbackReflector
 * widens method lookup to public members.
 */
package com.base.bgcplugin.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches hidden fields, methods and constructors: on(class) for statics, with(object) for an
 * instance, then field/method/constructor to pick the member. Members are searched from the
 * class up through its superclasses.
 */
public class Reflector {
    protected Class<?> type;
    protected Object caller;
    protected Field field;
    protected Method method;
    protected Constructor<?> constructor;

    public static Reflector on(String className) throws ClassNotFoundException {
        return on(Class.forName(className));
    }

    public static Reflector on(Class<?> type) {
        Reflector r = new Reflector();
        r.type = type;
        return r;
    }

    public static Reflector with(Object caller) {
        // The search starts at the runtime class, so members declared on any superclass are still
        // found by the field and method walks.
        Reflector r = on(caller.getClass());
        r.caller = caller;
        return r;
    }

    public Reflector field(String name) throws NoSuchFieldException {
        // Takes the nearest declaring class, so a same-named field higher up is shadowed.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
                field.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }

    public Reflector method(String name, Class<?>[] paramTypes) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                method = c.getDeclaredMethod(name, paramTypes);
                method.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    public Reflector constructor(Class<?>[] paramTypes) throws NoSuchMethodException {
        // Unlike field and method, constructors are looked up on this exact class only, not on
        // superclasses.
        constructor = type.getDeclaredConstructor(paramTypes);
        constructor.setAccessible(true);
        return this;
    }

    public Object get() throws IllegalAccessException {
        // After on(), caller is null, which reflection accepts for static fields.
        return get(caller);
    }

    public Object get(Object target) throws IllegalAccessException {
        return field.get(target);
    }

    public void set(Object value) throws IllegalAccessException {
        set(caller, value);
    }

    public void set(Object target, Object value) throws IllegalAccessException {
        field.set(target, value);
    }

    public Object call(Object[] args) throws Exception {
        return callByCaller(caller, args);
    }

    public Object callByCaller(Object target, Object[] args) throws Exception {
        return method.invoke(target, args);
    }

    public Object newInstance(Object... args) throws Exception {
        return constructor.newInstance(args);
    }

    /** Looks methods up among the public ones (with inherited interface defaults) too. */
    public static class FallbackReflector extends Reflector {
        public static Reflector with(Object caller) {
            FallbackReflector r = new FallbackReflector();
            r.type = caller.getClass();
            r.caller = caller;
            return r;
        }

        @Override
        public Reflector method(String name, Class<?>[] paramTypes) throws NoSuchMethodException {
            try {
                return super.method(name, paramTypes);
            } catch (NoSuchMethodException e) {
                // getMethod also finds public methods declared in interfaces; they are already
                // public, so no setAccessible is needed.
                method = type.getMethod(name, paramTypes);
                return this;
            }
        }
    }
}
