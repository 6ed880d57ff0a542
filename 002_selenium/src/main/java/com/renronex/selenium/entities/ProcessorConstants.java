/*
 * String values that action scripts are matched against: SeleniumCrawler compares an action's
 * resulttype with the page and table values, and its type with the click and getdata values.
 */
package com.renronex.selenium.entities;

public interface ProcessorConstants{

	/**
	 * Compared with equalsIgnoreCase, so a type of "Click" or "CLICK" also matches.
	 */
	public static final String CLICK_ACTION_ATTRIBUTE = "click";
	public static final String FORWARD_ACTION_ATTRIBUTE = "forward";
	public static final String GET_DATA_ATTRIBUTE = "getdata";
	public static final String ID_ATTRIBUTE = "id";
	public static final String XPATH_ATTRIBUTE = "xpath";
	public static final String URL_ATTRIBUTE = "url";
	public static final String USER_NAME_FIELD_PATH_ATTRIBUTE = "usernameFieldId";
	public static final String USERNAME_ATTRIBUTE = "username";

	public static final String PASSWORD_FIELD_PATH_ATTRIBUTE = "passwordFieldId";
	public static final String PASSWORD_ATTRIBUTE = "password";
	
	public static final String RESULT_TYPE_ATTRIBUTE = "resulttype";
	/**
	 * These are the values of an action's resulttype. An action matching either one is never
	 * handled as getdata, even if its type says so.
	 */
	public static final String PAGE_RESULT_TYPE_ATTRIBUTE = "page";
	public static final String TABLE_RESULT_TYPE_ATTRIBUTE = "table";
	
	public static final String PLAIN_DATA = "data";
	public static final String STREAM_DATA = "download";
}
