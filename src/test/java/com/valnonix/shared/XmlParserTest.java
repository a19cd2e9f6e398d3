/*
 * Feeds small XML strings through XmlParser and checks how each element lands in RssItem fields
 * and how embedded media in the content are rewritten. parse() sets the feed and comment suffixes
 * before every parse, since item links are derived from them.
 */
package com.valnonix.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnonix.shared.entities.RssItem;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	static List<RssItem> parse(String xml) throws Exception {
		// The suffixes are set through a static call, so they apply to every parser created
		// afterwards.
		XmlParser.setFeedAndCommentSufix("/feed/rdf", "/feed");
		return new XmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void mapsElementsOfItemsAtAnyDepth() throws Exception {
		// Items are found wherever they sit, inside wrap or directly under the root. The item
		// nested inside the first item's unknown element is not counted, so two items result.
		List<RssItem> items = parse("<rdf><channel><title>Feed</title><wrap><item>"
				+ "<title>Title</title><caption>Caption</caption>"
				+ "<link> http://portal.example/post </link><guid>http://portal.example/?p=7</guid>"
				+ "<dc:creator>Ann</dc:creator><pubDate>Sat, 12 Dec 2026 07:00:00 +0000</pubDate>"
				+ "<category> News </category><dc:subject>Health</dc:subject>"
				+ "<enclosure url=\"http://portal.example/e.png\"/><thumb>http://portal.example/t.png</thumb>"
				+ "<image>http://portal.example/i.png</image><video>V</video><linkxml>X</linkxml>"
				+ "<unknown><item><title>Nested</title></item></unknown>"
				+ "<description>Text [...]</description><content>Plain</content>"
				+ "</item></wrap></channel><item><title>Second</title></item></rdf>");

		assertEquals(2, items.size());
		RssItem item = items.get(0);
		// The caption, not the title, ends up as the item title, and the nested <title> inside
		// unknown does not replace it.
		assertEquals("Caption", item.getTitle());
		assertEquals("http://portal.example/post", item.getShareLink());
		assertEquals("http://portal.example/post/feed/rdf", item.getLink());
		assertEquals("http://portal.example/post/feed", item.getCommentsRssLink());
		assertEquals("http://portal.example/?p=7", item.getGuid());
		assertEquals("Ann", item.getCreator());
		assertEquals("Sat, 12 Dec 2026 07:00:00 +0000", item.getDate());
		// Both category and dc:subject add to one list, and their text is trimmed.
		assertEquals(Arrays.asList("News", "Health"), item.getCategories());
		// The thumb element, not the url attribute of enclosure, ends up as the enclosure URL.
		assertEquals("http://portal.example/t.png", item.getEnclosureUrl());
		assertEquals("http://portal.example/i.png", item.getImageUrl());
		assertEquals("V", item.getVideo());
		assertEquals("X", item.getLinkXml());
		// The [...] marker is stripped and the space before it stays.
		assertEquals("Text ", item.getDescription());
		assertEquals("Plain", item.getContent());
		assertEquals("Second", items.get(1).getTitle());
		// A null stream gives null rather than an empty list.
		assertNull(new XmlParser().parse(null));
	}

	@Test
	public void replacesEmbedsWithLinkedThumbnails() throws Exception {
		String content = parse("<rss><item><content:encoded><![CDATA["
				+ "<img src=\"//portal.example/a.png\"/>"
				+ "<iframe src=\"//www.youtube.com/embed/ID1?rel=0\"></iframe>"
				+ "<iframe src=\"https://www.youtube.com/embed/ID2\"></iframe>"
				+ "<iframe src='http://instagram.com/p/abc/embed'></iframe>"
				+ "<iframe src=\"http://webtv.rs/player/9\"></iframe>"
				+ "]]></content:encoded></item></rss>").get(0).getContent();

		// A protocol-relative src gains an http: prefix.
		assertTrue(content.startsWith("<img src=\"http://portal.example/a.png\"/>"));
		// A YouTube iframe becomes a link to its embed URL with the query dropped, wrapping the
		// video's 0.jpg thumbnail; an https embed gets the same http thumbnail.
		assertTrue(content.contains("<a href=\"http://www.youtube.com/embed/ID1\" target=\"_blank\"><img class=\"youtubethumb\" src=\"http://img.youtube.com/vi/ID1/0.jpg\"/>"));
		assertTrue(content.contains("src=\"http://img.youtube.com/vi/ID2/0.jpg\""));
		// Other known embed hosts get a bundled banner drawable instead of a thumbnail, and a
		// single-quoted src is read as well.
		assertTrue(content.contains("<a href=\"http://instagram.com/p/abc/embed\" target=\"_blank\"><img class=\"youtubethumb\" src=\"file:///android_res/drawable/instagram_banner.png\"/>"));
		assertTrue(content.contains("<a href=\"http://webtv.rs/player/9\" target=\"_blank\"><img class=\"youtubethumb\" src=\"file:///android_res/drawable/webtv_banner.png\"/>"));
		assertFalse(content.contains("<iframe"));
	}
}
