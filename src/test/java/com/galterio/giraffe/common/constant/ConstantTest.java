/*
 * Checks the lookup helpers: tag names map to HierarchyTag constants and an upper-case name gives
 * null, identifierConstant returns -1 for VALUE, and the mask 0x0600 tests as both stop and
 * division.
 */
package com.galterio.giraffe.common.constant;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConstantTest {

	@Test
	public void findsTagsByTagName() {
		assertSame(HierarchyTag.DIVISION, HierarchyTag.getByTagName("stop"));
		assertSame(HierarchyTag.SHARES, HierarchyTag.getByTagName("exception"));
		assertNull(HierarchyTag.getByTagName("SHARES"));
	}

	@Test
	public void readsIdentifierTypesAndFlags() {
		assertTrue(Constant.isValue(Constant.identifierConstant("Value")));
		assertTrue(Constant.isCollection(Constant.identifierConstant("collection")));
		assertEquals(-1, Constant.identifierConstant("VALUE"));
		assertTrue(Constant.isStop(0x0600) && Constant.isDivision(0x0600));
		assertFalse(Constant.isCash(Constant.IS_DIVISION));
	}

}
