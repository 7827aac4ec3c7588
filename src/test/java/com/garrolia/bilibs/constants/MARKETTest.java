/*
 * Checks MARKET's constants: a store url is a prefix a package name completes, NOKIA shares
 * GOOGLE's url, and NONE has no url.
 */
package com.garrolia.bilibs.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MARKETTest {
	@Test
	public void storesGiveLinkSchemeAndName() {
		assertEquals("market://details?id=com.garrolia.x", MARKET.GOOGLE.getUrl() + "com.garrolia.x");
		assertEquals("amazon", MARKET.AMAZON.getName());
		assertEquals(MARKET.GOOGLE.getUrl(), MARKET.NOKIA.getUrl());
		assertNull(MARKET.NONE.getUrl());
	}
}
