/*
 * Turns script JSON into a ParserParameters: each element of actions, in array order, becomes one
 * Action holding its six ATTRIBUTES as strings, every key of its properties object as a string,
 * and each element of its columns array as a Column built from that element's map. A missing
 * actions array or a non-object element makes the org.json getters throw JSONException.
 */
package com.renronex.selenium.processing;

import com.renronex.selenium.entities.Action;
import com.renronex.selenium.entities.Column;
import com.renronex.selenium.entities.ParserParameters;
import com.renronex.selenium.entities.ProcessorConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a script: a JSON object whose array actions holds the steps, each with its attributes, an
 * object properties and an array columns.
 */
public class ParserParametersProcessor{

	/**
	 * Each attribute is looked up by name, so order here does not matter; a new attribute needs an
	 * entry here and a getter in Action.
	 */
	private static final String[] ATTRIBUTES = { Action.TYPE_ATTRIBUTE, ProcessorConstants.ID_ATTRIBUTE, ProcessorConstants.XPATH_ATTRIBUTE, ProcessorConstants.URL_ATTRIBUTE, ProcessorConstants.RESULT_TYPE_ATTRIBUTE, Action.SELECTOR_ATTRIBUTE };


	public static ParserParameters parseRequest(String json){
		List<Action> actions = new ArrayList<>();
		JSONArray actionArray = new JSONObject(json).getJSONArray("actions");
		for (int i = 0; i < actionArray.length(); i++)
		{
			JSONObject action = actionArray.getJSONObject(i);

			Map<String, String> attributes = new HashMap<>();
			for (String attribute : ATTRIBUTES)
			{
				// optString gives an empty string for an absent or null key and the text of other
				// values, so a number 5 becomes "5" and every Action holds all six keys.
				attributes.put(attribute, action.optString(attribute));
			}

			Map<String, String> properties = new HashMap<>();
			// An absent properties object becomes an empty one, so the loop runs zero times and
			// the Action gets an empty map rather than null.
			JSONObject propertyObject = action.optJSONObject("properties", new JSONObject());
			for (String key : propertyObject.keySet())
			{
				// A nested object or array value is kept as its JSON text.
				properties.put(key, propertyObject.optString(key));
			}

			List<Column> columns = new ArrayList<>();
			// As with properties, an absent columns array gives an empty list.
			JSONArray columnArray = action.optJSONArray("columns", new JSONArray());
			for (int c = 0; c < columnArray.length(); c++)
			{
				// toMap turns nested JSON into plain Java maps and lists; getJSONObject throws if
				// a column entry is not an object.
				columns.add(new Column(columnArray.getJSONObject(c).toMap()));
			}

			actions.add(new Action(attributes, properties, columns));
		}
		return new ParserParameters(actions);
	}
}
