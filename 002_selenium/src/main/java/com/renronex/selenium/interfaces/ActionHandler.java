/*
 * Single-method contract for supplying data links as strings.
 */
package com.renronex.selenium.interfaces;

import java.util.List;

public interface ActionHandler{
	public List<String> getDataLinks();
}
