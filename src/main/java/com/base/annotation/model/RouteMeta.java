package com.base.annotation.model;

import com.base.annotation.enums.RouteType;

import java.util.Map;

/**
 * One route as a generated table declares it: the target class by name, its lowercased path,
 * its group and the type codes of its extras.
 */
public class RouteMeta {
    private ClassLoader classLoader;
    private RouteType type;
    private String className;
    private String path;
    private String group;
    private Map<String, Integer> paramsType;
    private int priority;
    private int extra;

    public static RouteMeta build(ClassLoader classLoader, RouteType type, String className, String path, String group,
                                  Map<String, Integer> paramsType, int priority, int extra) {
        RouteMeta meta = new RouteMeta();
        meta.classLoader = classLoader;
        meta.type = type;
        meta.className = className;
        meta.path = path;
        meta.group = group;
        meta.paramsType = paramsType;
        meta.priority = priority;
        meta.extra = extra;
        return meta;
    }

    /**
     * Loads the target class through the table's class loader.
     */
    public Class<?> getDestination() throws ClassNotFoundException {
        return Class.forName(className, false, classLoader);
    }

    public RouteType getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }

    public Map<String, Integer> getParamsType() {
        return paramsType;
    }
}
