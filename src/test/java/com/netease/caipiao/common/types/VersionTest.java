/*
 * Checks that Version compares dotted version strings number by number and pads short versions to
 * three parts.
 */
package com.netease.caipiao.common.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    /** The update checks (MainActivity, MoreActivity, SplashActivity) rest on this order. */
    @Test
    public void versionsCompareByNumberPartByPart() {
        // 18 is greater than 2 as a number, even though "3.18" sorts before "3.2" as text.
        assertTrue(Version.compareVersion(new Version("3.18.0"), new Version("3.2.5")) > 0);
        assertTrue(Version.compareVersion(new Version("3.2"), "3.2.1") < 0);
        // A missing part counts as 0, so "3.2.0" and "3.2" are equal.
        assertEquals(0, Version.compareVersion(new Version("3.2.0"), "3.2"));
        // A null version sorts below any real one.
        assertTrue(Version.compareVersion(null, new Version("0.0.1")) < 0);
        assertEquals("3.18.0", new Version("3.18").getString());
    }
}
