/*
 * Holds one parsed step: six named attributes read through getAttribute, free-form string
 * properties, and the columns used by data steps. ParserParametersProcessor fills all three from
 * the script JSON; the maps and the list are kept and returned as given, not copied.
 */
package com.renronex.selenium.entities;

import java.util.List;
import java.util.Map;

/**
 * One step of a script. A key that the script leaves out reads as an empty string.
 */
public class Action{

	/**
	 * Together with the four ProcessorConstants keys, these make up the ATTRIBUTES list that
	 * ParserParametersProcessor reads.
	 */
	public static final String TYPE_ATTRIBUTE = "type";
	public static final String SELECTOR_ATTRIBUTE = "selector";

	private final Map<String, String> attributes;

	private final Map<String, String> properties;

	private final List<Column> columns;

	public Action(Map<String, String> attributes, Map<String, String> properties, List<Column> columns){
		this.attributes = attributes;
		this.properties = properties;
		this.columns = columns;
	}

	private String getAttribute(String name){
		// Maps built by ParserParametersProcessor already hold all six keys, since optString gives
		// an empty string, so the default only matters for maps built elsewhere.
		return attributes.getOrDefault(name, "");
	}

	public String getType(){
		return getAttribute(TYPE_ATTRIBUTE);
	}

	public String getId(){
		return getAttribute(ProcessorConstants.ID_ATTRIBUTE);
	}

	public String getXpath(){
		return getAttribute(ProcessorConstants.XPATH_ATTRIBUTE);
	}

	public String getUrl(){
		return getAttribute(ProcessorConstants.URL_ATTRIBUTE);
	}

	public String getResulttype(){
		return getAttribute(ProcessorConstants.RESULT_TYPE_ATTRIBUTE);
	}

	public String getSelector(){
		return getAttribute(SELECTOR_ATTRIBUTE);
	}

	public Map<String, String> getProperties(){
		return properties;
	}

	public String getPropertyValue(String name){
		// Unlike the attribute getters, a property the step lacks gives null here, because this is
		// a plain Map.get.
		return properties.get(name);
	}

	public List<Column> getColumns(){
		return columns;
	}
}
