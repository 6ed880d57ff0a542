/*
 * Tests how SaveResult prints: nothing for SUCCESS, otherwise ERROR: followed by one entry per
 * error message, each as (code) - message, with a comma and space between entries.
 */
package com.obmetia.appcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveResultTest {

	@Test
	public void successPrintsNothing() {
		assertTrue(SaveResult.SUCCESS.success);
		assertEquals("", SaveResult.SUCCESS.toString());
	}

	@Test
	public void messagesOfOneErrorAreSeparated() {
		SaveResult result = new SaveResult("r1", new ErrorInformation("E1", new String[] { "a", "b" }, null, null));
		// Two messages under one code give two entries, (E1) - a and (E1) - b, joined by a comma
		// and space.
		assertEquals("ERROR:(E1) - a, (E1) - b", result.toString());
		// The single-string constructor yields an entry with no code in parentheses.
		assertEquals("ERROR: - failed", new SaveResult("failed").toString());
	}

	@Test
	public void addedErrorsAreKeptAndSeparated() {
		SaveResult result = new SaveResult();
		result.addError(new ErrorInformation("E1", "a", null, null));
		result.addError(new ErrorInformation("E2", "b", null, null));
		// Each addError grows errors by one, here to 2.
		assertEquals(2, result.errors.length);
		assertEquals("ERROR:(E1) - a, (E2) - b", result.toString());
	}

	@Test
	public void sourceIsPrintedOnlyWithoutMessages() {
		SaveResult result = new SaveResult();
		result.addError(new ErrorInformation("E1", (String) null, "db", "retry"));
		// With no message, the test expects the source db followed by a comma and space, and the
		// fourth argument retry does not appear.
		assertEquals("ERROR:db, ", result.toString());
	}
}
