package com.valnonix.shared;

import android.content.Context;
import android.util.LruCache;

/**
 * In-memory cache that drops the least recently used entry once it holds more than maxSize
 * entries.
 */
public class LruContextInMemoryCache<K, V> extends LruCache<K, V> {

	public LruContextInMemoryCache(int maxSize) {
		super(maxSize);
	}

	/**
	 * Callers pass their context with each lookup; the entries themselves live in memory only.
	 */
	public V get(Context context, K key) {
		return get(key);
	}
}
