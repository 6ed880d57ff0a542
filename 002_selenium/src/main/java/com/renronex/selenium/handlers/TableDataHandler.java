/*
 * ActionHandler whose getDataLinks returns null; ActionHandlerFactory hands it out for every
 * action type.
 */
package com.renronex.selenium.handlers;

import com.renronex.selenium.interfaces.ActionHandler;

import java.util.List;

public class TableDataHandler implements ActionHandler{

	@Override
	public List<String> getDataLinks(){
		return null;
	}
}
