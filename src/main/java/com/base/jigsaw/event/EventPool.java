/*
 * Keeps the registry that maps action names to BaseEvent handlers. EventManager looks names up
 * here on clicks, and ViewManager fetches REPORT_EVENT here when a page loads. One lazily created
 * instance is shared. Handlers are added one at a time or in bulk and removed by name. getEventMap
 * returns the pool's own map object, so changes made through it change the pool.
 */
package com.base.jigsaw.event;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * jigsaw 方法池，用户可根据自己项目的需要实现一些方法添加进去
 * 在加载模版的时候进行绑定
 */
public class EventPool {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static EventPool INSTANCE;
    public Map<String, BaseEvent> eventMap = new HashMap<>();

    /**
     * Name of the reporting action. EventManager calls it after each click action, and ViewManager
     * calls it when a page loads, both with null parameters and a TrackData.
     */
    public static final String REPORT_EVENT = "reportEvent";
    public static final String JUMP_EVENT = "jumpEvent";
    public static final String CLOSE_EVENT = "closeEvent";
    public static final String CLOSE_ALL_EVENT = "closeAllEvent";

    public static EventPool getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2409, new Class[0], EventPool.class);
        if (result.isSupported) {
            return (EventPool) result.result;
        }
        // Created on the first call and reused afterwards.
        if (INSTANCE == null) {
            INSTANCE = new EventPool();
        }
        return INSTANCE;
    }

    /**
     * 添加指定方法到jigsaw方法池
     *
     * @param eventName 方法名称
     * @param baseEvent 方法名称对应的执行方法
     */
    public void addEvent(String eventName, BaseEvent baseEvent) {
        if (PatchProxy.proxy(new Object[]{eventName, baseEvent}, this, changeQuickRedirect, false, 2410, new Class[]{String.class, BaseEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // A name already present is replaced, so the handler added last under a name is the one
        // used.
        eventMap.put(eventName, baseEvent);

    }

    /**
     * 批量添加方法
     *
     * @param eMap 方法池
     */
    public void addEvent(Map<String, BaseEvent> eMap) {
        if (PatchProxy.proxy(new Object[]{eMap}, this, changeQuickRedirect, false, 2411, new Class[]{Map.class}, Void.TYPE).isSupported || eMap == null) {
            return;
        }
        // Names already present are overwritten by the entries in eMap. A null eMap is ignored by
        // the check above.
        eventMap.putAll(eMap);
    }

    /**
     * 移除指定方法
     *
     * @param eventName 方法名称
     */
    public void removeEvent(String eventName) {
        if (PatchProxy.proxy(new Object[]{eventName}, this, changeQuickRedirect, false, 2412, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Removing a name that is not in the map leaves the map unchanged.
        if (eventMap != null && !eventMap.isEmpty())
            eventMap.remove(eventName);
    }

    /**
     * 获取jigsaw方法池
     */
    public Map<String, BaseEvent> getEventMap() {
        return eventMap;
    }
}
