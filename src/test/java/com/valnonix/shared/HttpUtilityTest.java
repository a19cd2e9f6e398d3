/*
 * Pins HttpUtility's encoding: encodeText form-encodes (+ for spaces, %2F, %26) and maps null to
 * null, while encodeUrl uses %20 in path and query, keeps & and = as separators, and returns null
 * for non-URLs.
 */
package com.valnonix.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HttpUtilityTest {

	@Test
	public void encodesFormTextAndUrlPartsAndRejectsMalformedUrls() {
		assertEquals("hair+masks%2Folive+%26+honey", HttpUtility.encodeText("hair masks/olive & honey"));
		assertNull(HttpUtility.encodeText(null));
		assertNull(HttpUtility.encodeUrl("not a url"));
		assertEquals("http://portal.example", HttpUtility.encodeUrl("http://portal.example"));
		assertEquals("http://portal.example/search/hair%20masks/feed?s=olive%20oil&p=104",
				HttpUtility.encodeUrl("http://portal.example/search/hair masks/feed?s=olive oil&p=104"));
	}
}
