// Stand-in for TradPlus's SegmentUtils: the custom segment map of the session.
package com.tradplus.ads.base.util;

import java.util.HashMap;
import java.util.Map;

public class SegmentUtils {
    public static final Map<String, String> customMap = new HashMap<>();

    public static void initCustomMap(Map<String, String> map) {
        customMap.clear();
        customMap.putAll(map);
    }
}
