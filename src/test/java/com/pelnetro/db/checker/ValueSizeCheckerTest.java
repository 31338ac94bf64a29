/*
 * Checks that ValueSizeChecker counts a char above 0xFF as two bytes and others as one. truncate
 * must return the longest prefix within the maximum.
 */
package com.pelnetro.db.checker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueSizeCheckerTest {

    private ValueSizeChecker checker(String value, int maxSize) {
        ValueSizeChecker checker = new ValueSizeCheckerFactory().getChecker();
        checker.setValue(value);
        checker.setMaxSize(maxSize);
        return checker;
    }

    @Test
    public void sizeCountsACharAboveFFAsTwoBytes() {
        // a, b, c, d give 4, the two CJK chars give 4, and é (0xE9, not above 0xFF) gives 1, for
        // 9.
        assertEquals(9, checker("ab中文cdé", 4000).getSize());
    }

    @Test
    public void truncateCutsToAPrefixWithinMaxSize() {
        // 2+2+1+1+1+2 = 9 bytes; the next char would make 11 > 10, so the cut stops there without
        // splitting it.
        assertEquals("中文abc中", checker("中文abc中文def", 10).truncate());
        // 1+1+2+2+1+1 = 8 fits exactly, so the value is returned whole.
        assertEquals("ab中文cd", checker("ab中文cd", 8).truncate());
    }
}
