/*
 * Converts a JSONArray into a list of one item type.
 */
package com.calvalio.cobbler.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JSONUtil {

    /**
     * The array's items of the given type; a null array gives null, other items are skipped.
     */
    public static <T> List<T> optJSONArray(JSONArray array, Class<T> clazz) {
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            // Any item that opt returns as non-null becomes its String.valueOf text, e.g. the
            // number 3 becomes "3".
            if (clazz == String.class && item != null) {
                list.add(clazz.cast(String.valueOf(item)));
            } else if (clazz == Integer.class && item instanceof Number) {
                list.add(clazz.cast(((Number) item).intValue()));
            } else if (clazz.isInstance(item)) {
                list.add(clazz.cast(item));
            }
        }
        return list;
    }
}
