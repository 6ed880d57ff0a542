package com.renronex.selenium.entities;

import java.util.List;

/**
 * A parsed script: its actions in the order they are run.
 */
public class ParserParameters{

	private final List<Action> actions;

	public ParserParameters(List<Action> actions){
		this.actions = actions;
	}

	public List<Action> getActions(){
		return actions;
	}
}
