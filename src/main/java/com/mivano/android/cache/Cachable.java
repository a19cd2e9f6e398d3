/*
 * Contract for objects that flatten themselves into string maps for caching, keyed by type and id.
 */
package com.mivano.android.cache;

import java.util.HashMap;

public interface Cachable
{
    String cacheType();
    String cacheId();
    HashMap<String, String> toCache();
    Cachable fromCache(String type, String id, HashMap<String, String> data);
}
