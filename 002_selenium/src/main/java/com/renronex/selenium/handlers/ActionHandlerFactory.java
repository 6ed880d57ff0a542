/*
 * Returns a new TableDataHandler on every call; actionType is never read.
 */
package com.renronex.selenium.handlers;

import com.renronex.selenium.interfaces.ActionHandler;

public class ActionHandlerFactory{

	public static ActionHandler getHandler(String actionType){
		return new TableDataHandler();
	}
}
