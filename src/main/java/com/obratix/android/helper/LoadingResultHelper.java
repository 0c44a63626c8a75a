package com.obratix.android.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hand-over between LoadingActivity and a waiting caller: the answer JSON under the caller's pid,
 * and the lock the caller waits on.
 */
public class LoadingResultHelper {
    public static final Map<Integer, String> results = new ConcurrentHashMap<>();
    public static final Map<Integer, Integer> locks = new ConcurrentHashMap<>();
}
