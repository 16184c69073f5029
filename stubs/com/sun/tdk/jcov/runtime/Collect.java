/*
 * Stand-in for JCov's runtime class com.sun.tdk.jcov.runtime.Collect, which Maven Central does not
 * serve. Capitalize calls hit(int) at each coverage probe; this only counts the hits per probe.
 */
package com.sun.tdk.jcov.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Collect {

    private static final Map<Integer, Integer> hits = new ConcurrentHashMap<>();

    public static void hit(int probe) {
        hits.merge(probe, 1, Integer::sum);
    }
}
