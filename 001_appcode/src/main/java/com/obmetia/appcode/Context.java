/*
 * Named-property bag backed by a Properties object. The Properties constructor and buildContext
 * keep the caller's object itself, so later setProperty and addAll calls write into it.
 */
package com.obmetia.appcode;

import java.util.Properties;

public class Context{

	private Properties ctxParams;

	public Context() {
		ctxParams = new Properties();
	}

	public Context(Properties ctxMap) {
		this.ctxParams = ctxMap;
	}

	public Object getProperty(String name) {
		return ctxParams.get(name);
	}
	
	/**
	 * A missing name yields the four-letter string "null", not a null reference.
	 */
	public String getPropertyAsString(String name) {
		return String.valueOf(ctxParams.get(name));
	}

	/**
	 * Properties rejects a null name or value with NullPointerException.
	 */
	public void setProperty(String name, Object value) {
		ctxParams.put(name, value);
	}

	public static Context buildContext(Properties props) {
		return new Context(props);
	}

	public void addAll(Properties props) {
		ctxParams.putAll(props);
	}

}
