/*
 * Lets web content call a public method by class and method name through reflection, and returns
 * the result's string form to the callback. jsParamKeys holds values in its first half and type
 * names in its second half. processJsParams fills parallel value and Class arrays from those
 * pairs, and getMethod then selects the overload by those exact types. The Class object is passed
 * as the receiver, which invoke ignores for static methods. The result is sent as JSON with status
 * 0; each listed exception is printed and the callback is skipped.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.jsbridge.JSBridgeReflectMethodHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectMethodBridgeHandler implements JSBridgeReflectMethodHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void handlerReflectMethod(Context context, final String methodName, String
            className, String[] jsParamKeys, final JSCallBackFunction function) {
        if (PatchProxy.proxy(new Object[]{context, methodName, className, jsParamKeys, function}, this,
                changeQuickRedirect, false, 8291,
                new Class[]{Context.class, String.class, String.class, String[].class, JSCallBackFunction.class},
                void.class).isSupported) {
            return;
        }
        Log.d("ReflectMethodHandler", "class->" + className + methodName + ", params" + (jsParamKeys == null ? 0 : jsParamKeys.length) + ",Thread is " + Thread.currentThread().getName());
        try {
            Class clazz = Class.forName(className); //反射调用类
            Method method = null; //类方法
            Object obj = null; //返回的obj
            // (length & 1) != 1 means the length is even. A null or odd-length array falls back to
            // the no-argument lookup. An empty array passes the test and yields zero-length
            // arrays, which finds the same no-argument method.
            if(jsParamKeys != null && (jsParamKeys.length & 1) != 1) { // 前一半为参数值，后一半为参数类型；必须是偶数位，成对出现
                // Example: {"5","true","int","boolean"} gives two parameters, values 5 and true
                // with types int and boolean.
                Object[] params = new Object[jsParamKeys.length / 2];
                Class[] paramClzss = new Class[jsParamKeys.length / 2];
                processJsParams(params, paramClzss, jsParamKeys); // 解析
                // getMethod finds public methods only and needs exact parameter types, so a method
                // taking Integer is not found when the type name is "int".
                method = clazz.getMethod(methodName, paramClzss);
                obj = method.invoke(clazz, params);
            } else { //无参数调用
                method = clazz.getMethod(methodName);
                obj = method.invoke(clazz);
            }
            // JSONObject.quote escapes the result text, and a null return becomes the string
            // "null".
            function.onCallBack("{\"status\":\"0\",\"msg\":" + JSONObject.quote(String.valueOf(obj)) + "}"); //返回
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // Exceptions not listed here, such as IllegalArgumentException from invoke, propagate
            // to the caller.
            e.printStackTrace();
        }
    }


    /**
     * 前一半为参数值，后一半为参数类型
     * jsParamKeys.length / 2 个参数
     *
     * @param params
     * @param paramClzss
     * @param jsParamKeys 解析后的参数列表
     */
    private void processJsParams(Object[] params, Class[] paramClzss, String[] jsParamKeys) {
        if (PatchProxy.proxy(new Object[]{params, paramClzss, jsParamKeys}, this, changeQuickRedirect, false, 8292,
                new Class[]{Object[].class, Class[].class, String[].class}, void.class).isSupported) {
            return;
        }
        // The type name at index i pairs with the value at i minus half the length; the loop walks
        // only the type half.
        int finalParamsCount = jsParamKeys.length / 2;
        for(int index = finalParamsCount; index < jsParamKeys.length; index ++) {
            //根据参数类型注入值
            if(jsParamKeys[index].contains("int")) { //整形
                paramClzss[index - finalParamsCount] = int.class;
                // Integer.valueOf throws NumberFormatException on non-numeric text, which the
                // caller catches.
                params[index - finalParamsCount] = Integer.valueOf(jsParamKeys[index - finalParamsCount]);
            }else if(jsParamKeys[index].contains("boolean")) { //布尔型
                paramClzss[index - finalParamsCount] = boolean.class;
                // Boolean.valueOf never throws; any text other than "true", ignoring case, gives
                // false.
                params[index - finalParamsCount] = Boolean.valueOf(jsParamKeys[index - finalParamsCount]);
            }else if(jsParamKeys[index].contains("char")) { //字符
                paramClzss[index - finalParamsCount] = char.class;
                // Only the first character is kept, and an empty value throws
                // StringIndexOutOfBoundsException.
                params[index - finalParamsCount] = jsParamKeys[index - finalParamsCount].charAt(0);
            }else if(jsParamKeys[index].contains("double")) { //Double
                paramClzss[index - finalParamsCount] = double.class;
                params[index - finalParamsCount] = Double.valueOf(jsParamKeys[index - finalParamsCount]);
            }else if(jsParamKeys[index].contains("float")) { //float
                paramClzss[index - finalParamsCount] = float.class;
                params[index - finalParamsCount] = Float.valueOf(jsParamKeys[index - finalParamsCount]);
            }else if(jsParamKeys[index].contains("long")) { //长整型
                paramClzss[index - finalParamsCount] = long.class;
                params[index - finalParamsCount] = Long.valueOf(jsParamKeys[index - finalParamsCount]);
            }else if(jsParamKeys[index].contains("short")) { //short
                paramClzss[index - finalParamsCount] = short.class;
                params[index - finalParamsCount] = Short.valueOf(jsParamKeys[index - finalParamsCount]);
            }else if(jsParamKeys[index].contains("byte")) { //byte
                paramClzss[index - finalParamsCount] = byte.class;
                params[index - finalParamsCount] = Byte.valueOf(jsParamKeys[index - finalParamsCount]);
            }else { //字符串类型
                // A null value element becomes the string "null".
                paramClzss[index - finalParamsCount] = String.class;
                params[index - finalParamsCount] = String.valueOf(jsParamKeys[index - finalParamsCount]);
            }
        }
    }
}
