/*
 * Checks how RssItem cleans input. The [...] marker is dropped and a null description reads as
 * empty. Blank or null categories are skipped, but duplicates stay. A comment with a null date is
 * dropped. Invalid or null URLs become empty strings.
 */
package com.valnonix.shared.entities;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class RssItemTest {

	@Test
	public void cleansTextListsAndUrls() {
		RssItem item = new RssItem();
		item.setDescription("Short text [...]");
		assertEquals("Short text ", item.getDescription());
		item.setDescription(null);
		assertEquals("", item.getDescription());

		item.addCategory("  News ");
		item.addCategory(" ");
		item.addCategory(null);
		item.addCategory("News");
		assertEquals(Arrays.asList("News", "News"), item.getCategories());

		item.addComment("Ann", "date", "text");
		item.addComment("Ann", null, "text");
		assertEquals(1, item.getCommentsCount());
		assertEquals("Ann", item.getComments().get(0).getCreatedBy());

		item.setEnclosureUrl("http://portal.example/a b/\u00e9.png?x=1");
		// The é is written as its two UTF-8 bytes, %C3%A9, and the space becomes %20.
		assertEquals("http://portal.example/a%20b/%C3%A9.png?x=1", item.getEnclosureUrl());
		item.setImageUrl("not a url");
		assertEquals("", item.getImageUrl());
		item.setImageUrl(null);
		assertEquals("", item.getImageUrl());
	}
}
