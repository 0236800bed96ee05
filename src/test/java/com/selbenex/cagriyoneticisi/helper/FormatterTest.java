/*
 * Checks where byte counts switch from bytes to the next unit, in both the decimal and the binary
 * mode.
 */
package com.selbenex.cagriyoneticisi.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Under Robolectric, whose default locale (en-US) gives a decimal point. */
@RunWith(RobolectricTestRunner.class)
public class FormatterTest {
	@Test
	public void byteCountsStayInBytesUnderTheUnitAndTakeOneDecimalAbove() {
		// With true the unit is 1000 and the suffix is kB, so 1500/1000 gives 1.5; with false it
		// is 1024 and KiB, so 1023 stays in bytes and 1536/1024 gives 1.5.
		assertEquals("999 B", Formatter.GetHumanReadableByteCount(999, true));
		assertEquals("1023 B", Formatter.GetHumanReadableByteCount(1023, false));
		assertEquals("1.5 kB", Formatter.GetHumanReadableByteCount(1500, true));
		assertEquals("1.5 KiB", Formatter.GetHumanReadableByteCount(1536, false));
	}
}
