/*
 * One process-wide map shared by every caller. A put replaces an earlier value under the same key,
 * get returns null for an unknown key, and clear empties the map for everyone.
 */
package com.elmetia.tools;

import java.util.HashMap;

/** What the chat keeps while it is open. */
public class CacheUtils
{
    private static final HashMap<String, Object> cache = new HashMap<>();

    public static Object get(String key)
    {
        return cache.get(key);
    }

    public static void put(String key, Object value)
    {
        cache.put(key, value);
    }

    public static void clear()
    {
        cache.clear();
    }
}
