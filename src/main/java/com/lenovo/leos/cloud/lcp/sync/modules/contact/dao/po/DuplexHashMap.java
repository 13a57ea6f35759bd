/*
 * One-to-one map kept as two mirrored HashMaps, key to value and value to key. Every mutator
 * updates both, so either side can be looked up directly.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.contact.dao.po;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DuplexHashMap<K , V> implements Cloneable, Serializable {

    private static final long serialVersionUID = -6022901027419138327L;
	private Map<K, V> k2vMap = new HashMap<K, V>();
	private Map<V, K> v2kMap = new HashMap<V, K>();

    public void clear()
    {
        v2kMap.clear();
        k2vMap.clear();
    }

    public boolean containsKey(K key)
    {
        return k2vMap.containsKey(key);
    }

    public boolean containsValue(V v)
    {
        return v2kMap.containsKey(v);
    }

    public K getKey(V v)
    {
        return v2kMap.get(v);
    }

    public V getValue(K k)
    {
        return k2vMap.get(k);
    }

    /**
     * Returns the live inner map; changes made through it are not mirrored in valueMap.
     */
    public Map<K, V> keyMap()
    {
        return k2vMap;
    }

    /**
     * Both old pairings go first, so each key and each value stay in one pair. Example: from {a→1,
     * b→2}, put(a, 2) leaves only {a→2}.
     */
    public void put(K k, V v)
    {
        removeByKey(k);
        removeByValue(v);

        k2vMap.put(k, v);
        v2kMap.put(v, k);
    }

    /**
     * A null result, meaning no entry or a null value, leaves the reverse map untouched.
     */
    public V removeByKey(K k)
    {
        V v = k2vMap.remove(k);
        if (v != null)
        {
            v2kMap.remove(v);
        }
        return v;
    }

    public K removeByValue(V v)
    {
        K k = v2kMap.remove(v);
        if (k != null)
        {
            k2vMap.remove(k);
        }
        return k;
    }

    /**
     * Equals the key map's size as long as the maps stay mirrored.
     */
    public int size()
    {
        return v2kMap.size();
    }

    public Map<V, K> valueMap()
    {
        return v2kMap;
    }

    /**
     * Copies both HashMaps shallowly, so the clone's maps are separate while keys and values are
     * shared.
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public DuplexHashMap<K, V> clone() throws CloneNotSupportedException
    {
        DuplexHashMap<K, V> o = null;
        try
        {
            o = (DuplexHashMap<K, V>) super.clone();
            o.k2vMap = (Map<K, V>) ((HashMap<K, V>) k2vMap).clone();
            o.v2kMap = (Map<V, K>) ((HashMap<V, K>) v2kMap).clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return o;
    }
}
