/*
 * Contract for turning scraped rows, each a map from column name to value, into objects of type T
 * or into a File.
 */
package com.renronex.selenium.interfaces;

import com.renronex.selenium.entities.DataTable;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ScreenScrapper<T>{

	List<T> populateRecords(DataTable dataTable);

	T populateRecord(Map<String, Object> dataRow);
	
	File populateFile(Map<String, Object> dataRow);
}
