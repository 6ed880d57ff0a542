package com.renronex.selenium.entities;

import java.util.Map;

/**
 * One column of a getdata action: its keys name, id, selector and xpath as the script gives them.
 */
public class Column{

	private final Map<String, Object> properties;

	public Column(Map<String, Object> properties){
		this.properties = properties;
	}

	public Map<String, Object> getProperties(){
		return properties;
	}
}
