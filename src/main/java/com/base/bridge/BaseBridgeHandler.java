/*
 * Dispatches a named call from the JS bridge to a public method declared on the concrete subclass,
 * which it finds by name through reflection. invokeMethod takes the first method with that name
 * and checks its parameter list against a few allowed shapes: an optional leading Context, an
 * optional string parameter (which may be turned into an object from JSON), and an optional
 * trailing BridgeCallback. It then hands the call to one of two helpers. When a method takes no
 * callback, this class reports the result for it; when it does take one, the method reports its
 * own result, and this class only reports a failure if the call throws.
 */
package com.base.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class BaseBridgeHandler extends JSBridgeHandler implements IBridgeHandler {

    /**
     * Filled once per instance while the object is built, so it lists the methods declared by the
     * concrete subclass, including non-public ones but not inherited ones.
     */
    public Method[] methods = getClass().getDeclaredMethods();


    /**
     * Matches by name only, ignoring visibility and parameters; a null or empty name gives false.
     */
    public boolean hasMethod(String name) {
        if (methods != null) {
            if (!TextUtils.isEmpty(name)) {
                for (Method method : methods) {
                    if (name.equals(method.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Final and empty, so subclasses cannot take raw bridge calls here; they are reached only
     * through invokeMethod.
     */
    @Override
    public final void handler(Context context, String body, JSCallBackFunction function) {
        //ignored
    }


    @Override
    public void invokeMethod(Context context, String methodName, String param, BridgeCallback function) {
        if (methods != null) {
            Method target = null;
            // The first method with a matching name wins, and getDeclaredMethods returns methods
            // in no fixed order, so which overloaded method gets picked is not fixed.
            for (Method method : methods) {


                if (method.getName().equals(methodName)) {
                    target = method;
                    break;
                }

            }
            // A non-public match is reported with the same "not found target method" result as a
            // name that does not exist.
            if (target != null && Modifier.PUBLIC == (target.getModifiers() & Modifier.PUBLIC)) {

                Class<?>[] parameterTypes = target.getParameterTypes();


                if (parameterTypes != null && parameterTypes.length != 0) {
                    if (parameterTypes.length > 3) {
                        function.onResult(new InvocationResultBean(1, "not found suitable method: please check native method params").toString());
                        return;
                    }
                    // A three-parameter method must look like (Context, anything, BridgeCallback);
                    // isAssignableFrom also accepts a wider declared type, such as Object, in
                    // either end position.
                    if (parameterTypes.length == 3 && (!parameterTypes[0].isAssignableFrom(Context.class)
                            || !parameterTypes[parameterTypes.length - 1].isAssignableFrom(BridgeCallback.class))) {
                        function.onResult(new InvocationResultBean(1, "not found suitable method: please check native method params").toString());
                        return;
                    }
                    // Example: foo(Context, String) reaches case 2; its second parameter is not a
                    // callback, so it is invoked with (context, param).
                    if (parameterTypes[0].isAssignableFrom(Context.class)) {
                        switch (parameterTypes.length) {
                            case 1: {
                                invokeMethodWithoutCallback(target, function, context);
                            }
                            break;
                            case 2: {
                                if (parameterTypes[1].isAssignableFrom(BridgeCallback.class)) {
                                    invokeMethodWithCallback(target, context, function);
                                } else {
                                    invokeMethodWithoutCallback(target, function, context, param);
                                }
                            }
                            break;
                            case 3: {
                                invokeMethodWithCallback(target, context, param, function);
                            }
                            break;
                            default:
                                break;
                        }
                    } else {
                        // Without a leading Context, (BridgeCallback) receives only the callback,
                        // (X, BridgeCallback) receives param and the callback, and any other shape
                        // receives just param.
                        if (parameterTypes[parameterTypes.length - 1].isAssignableFrom(BridgeCallback.class)) {
                            if (parameterTypes.length == 1) {
                                invokeMethodWithCallback(target, function);
                            } else {
                                invokeMethodWithCallback(target, param, function);
                            }
                        } else {
                            invokeMethodWithoutCallback(target, function, param);
                        }
                    }


                } else {
                    // A method with no parameters is called with no arguments, and param is
                    // dropped.
                    invokeMethodWithoutCallback(target, function);
                }
            } else {
                function.onResult(new InvocationResultBean(1, "not found target method").toString());
            }
        }
    }

    /**
     * A void method gets a fixed code 0 "success" result; otherwise its return value is wrapped.
     * Any exception, from JSON conversion or thrown by the target itself, becomes code 1 "fail".
     */
    private void invokeMethodWithoutCallback(Method method, BridgeCallback callback, Object... params) {
        Class<?> returnType = method.getReturnType();
        if (returnType.isAssignableFrom(void.class)) {
            try {
                dealParamType(method, params);
                method.invoke(this, params);
                callback.onResult(new InvocationResultBean(0, "success").toString());
            } catch (Exception e) {
                callback.onResult(new InvocationResultBean(1, "fail").toString());
                e.printStackTrace();
            }
        } else {
            try {
                dealParamType(method, params);
                Object invoke = method.invoke(this, params);
                callback.onResult(new InvocationResultBean(invoke).toString());
            } catch (Exception e) {
                callback.onResult(new InvocationResultBean(1, "fail").toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts the first String argument to the declared parameter type via JSON
     * when that parameter is not a String.
     */
    private void dealParamType(Method method, Object... params) {
        if (params == null || params.length <= 0) {
            return;
        }
        // Holds the position of the first String argument, or -1 if there is none.
        int callBackIndex = -1;
        for (int i = 0; i < params.length; i++) {
            if (params[i] instanceof  String) {
                callBackIndex = i;
                break;
            }
        }
        // The index can be used against the declared types because every caller passes arguments
        // in declared order. For example, with (Context, User, BridgeCallback) and param "{...}",
        // slot 1 is replaced in place by the object Gson builds as a User. A null param means
        // there is no String argument, so nothing is converted.
        if (callBackIndex >= 0) {
            Class<?>[] types = method.getParameterTypes();
            if (!types[callBackIndex].isAssignableFrom(String.class)) {
                params[callBackIndex] = NativeBridgeManager.getJson().fromJson(params[callBackIndex].toString(),types[callBackIndex]);
            }
        }
        return;
    }

    /**
     * When the call succeeds, the target method owns the callback and nothing is sent from here;
     * every caller passes the callback last, which is what the failure path relies on.
     */
    private void invokeMethodWithCallback(Method method, Object... params) {
        try {
            dealParamType(method, params);
            method.invoke(this, params);
        } catch (Exception e) {
            ((BridgeCallback) params[params.length - 1]).onResult(new InvocationResultBean(1, "fail").toString());
            e.printStackTrace();
        }
    }
}
