/*
 * Checks CacheStoreOpenHelper as a store of one value per type and key. A second put replaces the
 * first, and equal keys of different types stay apart. getLatest gives the most recently put value
 * of a type, and delete reports whether a row was removed.
 */
package com.mivano.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreOpenHelperTest {

	@Test
	public void keepsOneValuePerTypeAndKey() {
		CacheStoreOpenHelper cache = new CacheStoreOpenHelper(RuntimeEnvironment.getApplication(), "cache.db");
		assertNull(cache.get("feeds", "home"));
		assertNull(cache.getLatest("feeds"));

		assertTrue(cache.put("feeds", "home", "first") >= 0);
		cache.put("feeds", "home", "second");
		cache.put("articles", "home", "other type");
		cache.put("feeds", "beauty", "latest");
		assertEquals("second", cache.get("feeds", "home"));
		assertEquals("other type", cache.get("articles", "home"));
		assertEquals("latest", cache.getLatest("feeds"));

		assertTrue(cache.delete("feeds", "beauty"));
		assertFalse(cache.delete("feeds", "beauty"));
		// Deleting the latest row makes getLatest fall back to the previous row of that type.
		assertEquals("second", cache.getLatest("feeds"));

		// After drop the store is empty but still accepts puts.
		cache.drop();
		assertNull(cache.get("articles", "home"));
		cache.put("feeds", "home", "after drop");
		assertEquals("after drop", cache.get("feeds", "home"));
	}
}
