/*
 * Parses a three-step script given inline and checks each step. The first step shows its
 * attributes and property keys, the second its xpath, selector and a property value with no
 * columns, and the third that absent attributes read as empty strings, absent properties give an
 * empty map and columns keep their array order.
 */
package com.renronex.selenium.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renronex.selenium.entities.Action;

import java.util.List;

import org.junit.Test;

public class ParserParametersProcessorTest{

	@Test
	public void parsesActionsInOrderWithPropertiesAndColumns(){
		// Key order inside each step differs from the ATTRIBUTES order, which does not matter
		// since each attribute is read by name.
		String script = "{\"actions\":["
				+ "{\"resulttype\":\"page\",\"type\":\"click\",\"url\":\"http://127.0.0.1/login\",\"id\":\"login\",\"properties\":{\"username\":\"\",\"password\":\"\"}},"
				+ "{\"resulttype\":\"table\",\"type\":\"click\",\"xpath\":\"//a\",\"selector\":\"a.list\",\"properties\":{\"rows\":\"//tr\"}},"
				+ "{\"type\":\"getdata\",\"columns\":[{\"name\":\"city\",\"selector\":\"td.city\"},{\"name\":\"phone\",\"id\":\"phone\"}]}]}";
		List<Action> actions = ParserParametersProcessor.parseRequest(script).getActions();

		assertEquals(3, actions.size());
		Action login = actions.get(0);
		assertEquals("page", login.getResulttype());
		assertEquals("click", login.getType());
		assertEquals("http://127.0.0.1/login", login.getUrl());
		assertEquals("login", login.getId());
		// Keys with empty-string values still count, giving 2.
		assertEquals(2, login.getProperties().size());
		assertTrue(login.getProperties().containsKey("username"));
		// The first step has no xpath key, so this reads an empty string.
		assertEquals("", login.getXpath());

		Action table = actions.get(1);
		assertEquals("//a", table.getXpath());
		assertEquals("a.list", table.getSelector());
		assertEquals("//tr", table.getPropertyValue("rows"));
		// No columns key gives an empty list, not null.
		assertTrue(table.getColumns().isEmpty());

		Action getdata = actions.get(2);
		assertEquals("", getdata.getResulttype());
		assertEquals("", getdata.getUrl());
		// No properties key gives an empty map.
		assertTrue(getdata.getProperties().isEmpty());
		assertEquals(2, getdata.getColumns().size());
		// Column maps keep the script's keys as given, and index 0 is the first column in the
		// array.
		assertEquals("td.city", getdata.getColumns().get(0).getProperties().get("selector"));
		assertEquals("phone", getdata.getColumns().get(1).getProperties().get("id"));
	}
}
