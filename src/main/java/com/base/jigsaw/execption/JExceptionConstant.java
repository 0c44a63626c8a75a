/*
 * Lists the kinds of page-loading error, each with a message and a numeric index, and maps an
 * index back to its message. ViewManager calls getName(1), which returns ParserError's message,
 * when the requested page is not in the cache.
 */
package com.base.jigsaw.execption;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public enum JExceptionConstant {
    ParserError("解析异常", 1),
    ComponentError("组件异常", 2),
    RequestError("模版请求失败", 3);

    public static ChangeQuickRedirect changeQuickRedirect;
    public String name;
    public int index;

    JExceptionConstant(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public static String getName(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, null, changeQuickRedirect, true, 2415, new Class[]{Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Linear search in declaration order: the first constant whose index matches wins. An
        // index no constant has, such as 4, returns null.
        for (JExceptionConstant c : JExceptionConstant.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Each enum constant is a single shared instance, so changing its index or name here changes
     * what getName(int) returns for every caller.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
