package com.landalio.android;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A WeakHashMap behind one lock; keySet is a copy, so callers may change the map while they walk
 * it.
 */
public class SyncedWeakHashMap<K, V> {
    private final Map<K, V> map = new WeakHashMap<K, V>();

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized Set<K> keySet() {
        return new LinkedHashSet<K>(map.keySet());
    }

    public synchronized void clear() {
        map.clear();
    }
}
